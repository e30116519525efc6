package ar.renrorel.dc.gcmovil.bsastaxi;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Vista para el proceso de votación
 */
public class VoteView extends View {
    /**
     * Modelo.
     */
    private final VoteModel model;
	/**
	 * Text help
	 */
	private final TextView textHelp;
	/**
	 * Botón de envío del voto.
	 */
	private final Button buttonPost;
	
	/**
	 * EditText de carga de patente.
	 */
	private final EditText editPlateNumber;
	/**
	 * Text de patente.
	 */
	private final TextView textPlateNumber;
	/**
	 * Rating para el reloj.
	 */
	private final RatingBar rateClock;
	/**
	 * Rating para el auto.
	 */
	private final RatingBar rateCar;
	/**
	 * Rating para el manejo.
	 */
	private final RatingBar rateDriver;
	
	/**
	 * Contexto del activity.
	 */
	private final VoteActivity activity;
	
    /**
     * Inicializa la Vista.
     * @param activity Contexto del activity que responde
     * @param model Modelo
     */
    public VoteView(VoteActivity activity, VoteModel model) {
        super(activity, null);
        this.activity = activity;
        this.model = model;

        // This sets vote_activity again, replacing the layout from VoteActivity.onCreate. The
        // lookups here and the activity's later lookup of buttonQuery all see this inflation.
        activity.setContentView(R.layout.vote_activity);  
        this.textHelp = (TextView) activity.findViewById(R.id.textHelp);
        // This is the same id that VoteActivity registers the controller on and that the
        // controller checks in onClick.
        this.buttonPost = (Button) activity.findViewById(R.id.buttonQuery);
        this.editPlateNumber = (EditText) activity.findViewById(R.id.editTextPatent);
        this.textPlateNumber = (TextView) activity.findViewById(R.id.TextPatent);
        
        this.rateClock = (RatingBar) activity.findViewById(R.id.ratingClock);
        this.rateCar = (RatingBar) activity.findViewById(R.id.ratingCar);
        this.rateDriver = (RatingBar) activity.findViewById(R.id.ratingDrive);
        
        this.textHelp.setTextColor(Color.LTGRAY);
        this.editPlateNumber.setTextColor(Color.BLUE);
        this.editPlateNumber.setBackgroundColor(Color.WHITE);
        this.textPlateNumber.setTextColor(Color.YELLOW);
    }
    
    /**
     * Devuelve la patente actualmente cargada en la vista.
     * @return Patente actualmente cargada.
     */
    public String plateNumber(){
    	// Returned as typed, and VoteController upper-cases it before validating.
    	return this.editPlateNumber.getText().toString();
    }
    
    /**
     * Devuelve la puntuación dada para el reloj
     */
    public int rateClock(){
    	// Returns the bar's raw progress with no scaling, so the range comes from the layout. This
    	// value is sent to the server as the clock rating.
    	return this.rateClock.getProgress();
    }
    
    /**
     * Devuelve la puntuación dada para el auto
     */
    public int rateCar(){
    	return this.rateCar.getProgress();
    }
    
    /**
     * Devuelve la puntuación dada para el conductor
     */
    public int rateDriver(){
    	return this.rateDriver.getProgress();
    }
    
    /**
     * Devuelve la actividad de la Vista
     * @return Actividad
     */
    public VoteActivity getActivity(){
    	return this.activity;
    }
}
