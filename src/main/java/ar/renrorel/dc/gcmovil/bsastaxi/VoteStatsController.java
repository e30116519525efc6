package ar.renrorel.dc.gcmovil.bsastaxi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

/**
 * Controlador que responde a la consulta de estadísticas de votos de un taxi.
 */
public class VoteStatsController implements View.OnClickListener, SimpleServerClient {
    /**
     * Modelo.
     */
    private final VoteStatsModel model;
    /**
     * Vista.
     */
    private final VoteStatsView view;
    /**
     * Contexto del activity.
     */
    private final VoteStatsActivity activity;
    /**
     * Patente a mostrar su estadística.
     */
    private String _plateNumber;
    /**
     * Mensaje mostrando al usuario mientras busca la estadística
     */
    public final String MSG_SEARCHING;
    /**
     * Mensaje mostrando al usuario cuando se encuentra la estadísica
     */
    public final String MSG_RESULT;
    /**
     * Mensaje mostrando al usuario cuando no se encuentra la estadística
     */
    public final String MSG_RESULT_ERROR;

    /**
     * Mensaje mostrando al usuario cuando no se puede conectar con el servidor
     */
    public final String MSG_RESULT_ERROR_CONN;
    
    /**
     * Inicializa el Activity.
     * @param model Modelo 
     * @param view Vista
     * @param activity Contexto del activity que responde
     */
    public VoteStatsController(VoteStatsModel model, VoteStatsView view, VoteStatsActivity activity) {
        this.model = model;
        this.view = view;
        this.activity = activity;
        // The messages are read once here, so they follow the locale at creation time.
        Resources res = this.activity.getResources();
        this.MSG_SEARCHING = res.getString(R.string.textSearchingStats);
        this.MSG_RESULT = res.getString(R.string.textStatsOk);
        this.MSG_RESULT_ERROR = res.getString(R.string.textStatsError);
        this.MSG_RESULT_ERROR_CONN = res.getString(R.string.textStatsErrorConnection);
        // Ocultar información hasta recibir stats desde el servidor.
        this.view.hideData();
    }

    /**
     * Responde al click en el botón de consulta.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonQuery) {
        	// Verificar que la conexion esta habilitada antes de iniciar la consulta.
        	if(!CommonUtilities.getInstance().isNetworkConnectionEnabled(activity)){
        		// Crear dialogo para activar conexion antes de consultar
        		CommonUtilities.getInstance().makeDialogToEnableNetwork(activity).show();
        	}
        	else{
        		// The plate is taken as typed, with no upper-casing or isValid check as in the
        		// vote flow. The model URL-encodes it.
        		this.getData();
        		// For example, the toast reads "<searching message> abc123".
        		Toast.makeText(this.view.getActivity().getContext(), this.MSG_SEARCHING + " " + this._plateNumber, Toast.LENGTH_LONG).show();
        		// The spinner stays visible until postExecAsyncTask calls setData or hideData, and
        		// both of those hide it.
        		this.view.showProgress();
        		ServerConnectionAsyncTask asyncTask= new ServerConnectionAsyncTask();
        		// The activity stays open, and the result arrives in postExecAsyncTask.
        		asyncTask.execute(this);
	        }
        }
    }
    
    /**
     * Solicita la obtención de las estadísticas a través del web service.
     * @return verdadero si se pudieron obtener y leer las estadísticas, falso en caso contrario.
     */
    public boolean stats(){
    	// Returns false on a connection failure, a parse failure, or any other exception.
    	return this.model.getStats(this._plateNumber);
    }
    
    /**
     * Se encarga de armar la estadística en segundo plano (thread aparte)
     */
    @Override
	public boolean askInBackground() {
    	return this.stats();
	}
    
    /**
     * Carga los datos en memoria desde la vista.
     */
    public void getData(){
    	this._plateNumber = this.view.plateNumber();
    }
    
    /**
     * Carga los datos obtenidos en la interfaz.
     */
    public void setData(int rateCar, int rateClock, int rateDriver){
    	// Hiding first and then showing also removes the progress bar.
    	this.view.hideData();
    	this.view.setRateCar(rateCar);
    	this.view.setRateClock(rateClock);
    	this.view.setRateDriver(rateDriver);
    	this.view.showData();
    }
    
    /**
     * Muestra al usuario el resultado de la consulta de estadísticas.
     */
    @Override
	public synchronized void postExecAsyncTask(Boolean result) {
    	// Si no logra conectar con el servidor para obtener stats muestra error.
    	if(!result){
    		// A false result covers both connection and parsing failures, and both are reported
    		// with the connection message.
    		Toast.makeText(this.view.getActivity().getContext(), this.MSG_RESULT_ERROR_CONN, Toast.LENGTH_LONG).show();
    		this.view.hideData();
    	}
    	else{
	    	// votes is -1 when the server marks the data invalid or reports zero voters. Any
	    	// non-positive value therefore means there are no stats.
	    	if(this.model.votes()>0){
	    		this.setData(this.model.rateCar(), this.model.rateClock(), this.model.rateDriver());
	    		// For example, with 12 voters the toast reads "<result message> 12".
	    		Toast.makeText(this.view.getActivity().getContext(), this.MSG_RESULT + " " + String.valueOf(this.model.votes()), Toast.LENGTH_LONG).show();	
	    	} else {
	    		Toast.makeText(this.view.getActivity().getContext(), this.MSG_RESULT_ERROR, Toast.LENGTH_LONG).show();
	    		this.view.hideData();
	    	}
    	}
	}

    /**
     * Responde al fin del uso de este recurso
     */
    public void finish() {
    	Intent mIntent = new Intent();
    	this.activity.setResult(Activity.RESULT_CANCELED, mIntent);  
    }
    
    public VoteStatsModel getModel(){
    	return this.model;
    }
    
    public VoteStatsView getView(){
    	return this.view;
    }
}
