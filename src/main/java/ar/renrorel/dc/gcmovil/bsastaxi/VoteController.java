package ar.renrorel.dc.gcmovil.bsastaxi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Controlador que responde al evento de votación de un taxi.
 */
public class VoteController implements View.OnClickListener, SimpleServerClient {
    /**
     * Modelo.
     */
    private final VoteModel model;
    /**
     * Vista.
     */
    private final VoteView view;
    /**
     * Contexto del activity.
     */
    private final VoteActivity activity;
    /**
     * Patente que se votará.
     */
    private String _plateNumber;
    /**
     * Puntaje para el reloj.
     */
    private int _rateClock;
    /**
     * Puntaje para el vehículo.
     */
    private int _rateCar;
    /**
     * Puntaje para el conductor.
     */
    private int _rateDriver;
    /**
     * Android ID del dispositivo.
     */
    private final String _androidID;
    
    /**
     * Inicializa el Activity.
     * @param model Modelo
     * @param view Vista
     * @param activity Contexto del activity que responde
     */
    public VoteController(VoteModel model, VoteView view, VoteActivity activity, String androidID) {
        this.model = model;
        this.view = view;
        this.activity = activity;
        this._androidID = androidID;
        this._rateClock = 0;
        this._rateCar = 0;
        this._rateDriver = 0;
    }

    /**
     * Responde al click en el botón vote (proxy de un click(vote))
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonQuery) {
        	// Verificar que la conexion esta habilitada antes de iniciar la votacion.
        	if(!CommonUtilities.getInstance().isNetworkConnectionEnabled(activity)){
        		// Crear dialogo para activar conexion antes de enviar el voto
        		CommonUtilities.getInstance().makeDialogToEnableNetwork(activity).show();
        	}
        	else{
	        	this.getData();
	        	// isValid accepts only upper-case letters, so getData must run first to normalize
	        	// the plate.
	        	if(!this.model.isValid(this._plateNumber)){
	        		Toast.makeText(activity, activity.getResources().getString(R.string.msg_invalid_plate_numbre), Toast.LENGTH_SHORT).show();
	        	} else {
	        		// The activity is finished right after the task starts, without waiting for
	        		// the vote to be sent.
	        		ServerConnectionAsyncTask asyncTask= new ServerConnectionAsyncTask();
	            	asyncTask.execute(this);
	            	this.activity.finish();
	        	}
        	}
        }
    }
    
    /**
     * Carga los datos en memoria desde la vista.
     */
    public void getData(){
    	// Normalizing here lets lowercase input pass isValid, so "abc123" becomes "ABC123".
    	this._plateNumber = this.model.normalize(this.view.plateNumber());
    	this._rateCar = this.view.rateCar();
    	this._rateClock = this.view.rateClock();
    	this._rateDriver = this.view.rateDriver();
    }
    
    /**
     * Solicita la votación del taxi dado por la patente.
     * @return verdadero si el servidor recibió el voto.
     */
    public boolean vote(){
    	return this.model.vote(this._plateNumber, this._rateClock, this._rateCar, this._rateDriver, this._androidID);
    }
        
    /**
     * Se encarga de armar la votación en segundo plano (thread aparte)
     */
    @Override
	public boolean askInBackground() {
    	return this.vote();
	}

	/**
     * Muestra mensaje al usuario de que se ejecuto la votación, o de que no llegó al servidor.
     */
	@Override
	public synchronized void postExecAsyncTask(Boolean result) {
		// This uses the application context kept by VoteActivity, because the activity has already
		// finished by the time this runs.
		Toast.makeText(this.view.getActivity().getContext(), result ? R.string.textVoteOk : R.string.msg_server_error, Toast.LENGTH_LONG).show();	
	}
    
    /**
     * Responde al fin del uso de este recurso
     */
    public void finish() {
    	// The result is marked cancelled whether or not a vote was sent. It must be set before the
    	// activity's super.finish().
    	Intent mIntent = new Intent();
    	this.activity.setResult(Activity.RESULT_CANCELED, mIntent);  
    }
    
    public VoteModel getModel(){
    	return this.model;
    }
    
    public VoteView getView(){
    	return this.view;
    }
}
