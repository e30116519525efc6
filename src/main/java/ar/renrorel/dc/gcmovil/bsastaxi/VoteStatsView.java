package ar.renrorel.dc.gcmovil.bsastaxi;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Vista para las estadísticas de votos
 */
public class VoteStatsView extends View {
    /**
     * Modelo.
     */
    private final VoteStatsModel model;
	/**
	 * Text help
	 */
	private final TextView textHelp;
	/**
	 * Botón consulta.
	 */
	private final Button buttonQuery;
	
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
	 * Text rating del reloj.
	 */
	private final TextView textClock;
	/**
	 * Rating para el auto.
	 */
	private final RatingBar rateCar;
	/**
	 * Text rating del auto.
	 */
	private final TextView textCar;
	/**
	 * Rating para el manejo.
	 */
	private final RatingBar rateDriver;
	/**
	 * Text rating del manejo.
	 */
	private final TextView textDriver;

	
	/**
	 * Progreso de búsqueda.
	 */
	private final ProgressBar progressWait;
	
	/**
	 * Contexto del activity.
	 */
	private final VoteStatsActivity activity;
	
    /**
     * Inicializa la Vista.
     * @param activity Contexto del activity que responde
     * @param model Modelo
     */
    public VoteStatsView(VoteStatsActivity activity, VoteStatsModel model) {
        super(activity, null);
        this.activity = activity;
        this.model = model;

        // This replaces the layout set in VoteStatsActivity.onCreate. All lookups below, and the
        // activity's later lookup of buttonQuery, resolve against votestats_activity.
        activity.setContentView(R.layout.votestats_activity);  
        
        // An id missing from votestats_activity leaves its field null, and the colour calls below
        // would then throw for textHelp, editPlateNumber or textPlateNumber.
        this.textHelp = (TextView) activity.findViewById(R.id.textHelp);
        this.buttonQuery = (Button) activity.findViewById(R.id.buttonQuery);
        this.editPlateNumber = (EditText) activity.findViewById(R.id.editTextPatent);
        this.textPlateNumber = (TextView) activity.findViewById(R.id.TextPatent);
        this.rateClock = (RatingBar) activity.findViewById(R.id.ratingClock);
        this.textClock = (TextView) activity.findViewById(R.id.TextVoteClock);
        this.rateCar = (RatingBar) activity.findViewById(R.id.ratingCar);
        this.textCar = (TextView) activity.findViewById(R.id.TextVoteCar);
        this.rateDriver = (RatingBar) activity.findViewById(R.id.ratingDrive);
        this.textDriver = (TextView) activity.findViewById(R.id.textVoteDrive);
        this.progressWait = (ProgressBar) activity.findViewById(R.id.progressStats);
        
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
    	// Returned as typed, without normalizing.
    	return this.editPlateNumber.getText().toString();
    }
    
    /**
     * Establece la puntuación del reloj
     */
    public void setRateClock(int rate){
    	// The value goes straight into progress with no scaling, so what it shows depends on the
    	// bar's maximum set in the layout.
    	this.rateClock.setProgress(rate);
    }
    
    /**
     * Establece la puntuación del auto
     */
    public void setRateCar(int rate){
    	this.rateCar.setProgress(rate);
    }
    
    /**
     * Establece la puntuación del conductor
     */
    public void setRateDriver(int rate){
    	this.rateDriver.setProgress(rate);
    }
    /**
     * Muestra el progreso
     */
    public void showProgress(){
    	// Only the spinner changes, and the rating widgets keep whatever visibility they had
    	// before.
    	this.progressWait.setVisibility(View.VISIBLE);
    }
    
    /**
     * Muestra los resultados
     */
    public void showData(){
    	this.textClock.setVisibility(View.VISIBLE);
    	this.textCar.setVisibility(View.VISIBLE);
    	this.textDriver.setVisibility(View.VISIBLE);
    	this.rateClock.setVisibility(View.VISIBLE);
    	this.rateCar.setVisibility(View.VISIBLE);
    	this.rateDriver.setVisibility(View.VISIBLE);
    	// Showing the results also removes the spinner.
    	this.progressWait.setVisibility(View.GONE);
    }
    /**
     * Oculta los resultados
     */
    public void hideData(){
    	this.textClock.setVisibility(View.GONE);
    	this.textCar.setVisibility(View.GONE);
    	this.textDriver.setVisibility(View.GONE);
    	this.rateClock.setVisibility(View.GONE);
    	this.rateCar.setVisibility(View.GONE);
    	this.rateDriver.setVisibility(View.GONE);
    	// Hiding the results also removes the spinner, so every outcome of a query clears it.
    	this.progressWait.setVisibility(View.GONE);
    }
    
    /**
     * Devuelve la actividad de la Vista
     * @return Actividad
     */
    public VoteStatsActivity getActivity(){
    	return this.activity;
    }

}
