package ar.renrorel.dc.gcmovil.bsastaxi;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modelo de las estadísticas de votos de un taxi.
 */
public class VoteStatsModel {
	/**
     * Constante que muestra el enlace para ver las estadísticas de los votos por taxi.
     */
    private static String urlStats = "http://taxiratings.example/votos/statsxpatente?txtPatente=";
    /**
     * Variable que contiene el valor obtenido del servidor para el voto de reloj.
     */
    private int rateClock_;
    /**
     * Variable que contiene el valor obtenido del servidor para el voto de auto.
     */
    private int rateCar_;
    /**
     * Variable que contiene el valor obtenido del servidor para el voto de manejo.
     */
    private int rateDriver_;
    /**
     * Cantidad de votos para la patente.
     */
    private int votes_;

    /**
     * Normaliza una patente (en una misma representación - mayúsculas).
     */
	public String normalize(String plateNumber) {
		return plateNumber.toUpperCase(Locale.ROOT);
	}
	
	
	/**
	 * Genera llamado para a la URL de web service que ejecutará lo obtención de la estadística.
	 * @param plateNumber Patente de la cual se requiere la estadística.
	 */
	public boolean getStats(String plateNumber) {
		boolean res = false;
		try {
			// The ratings are reset before the request so a failed or empty lookup never keeps the
			// previous plate's ratings. votes_ is not reset, but those failures return false and
			// the controller does not read it then.
			rateClock_ = 0;
			rateCar_ = 0;
			rateDriver_ = 0;
			JSONParser jParser = new JSONParser();
			// The plate is URL-encoded as UTF-8 because it arrives exactly as typed.
			JSONObject json = jParser.getJSONFromUrl(urlStats + URLEncoder.encode(plateNumber, "UTF-8"));
	        try{
	        	// A missing "data" or "valid" field throws JSONException, which leaves res false.
	        	JSONObject data = json.getJSONObject("data");
	        	//Recupero campo "valid".
	        	boolean valid = json.getBoolean("valid");
	        	//Recupero campo "votantes"
	        	Float valor = Float.valueOf(data.getString("votantes"));
	        	// Numbers arrive as strings and are parsed as Float then truncated, so "12.0"
	        	// gives 12 and "3.7" gives 3.
	        	this.votes_ = valor.intValue();
	        	// The ratings are read only when the server marks the data valid and there is at
	        	// least one voter.
	        	if(valid && this.votes_ >0 ){
	        		//Cargar:
	        		//Reloj
	    			valor = Float.valueOf(data.getString("totalVotoReloj"));
	    			rateClock_ = valor.intValue();    		            			
	    			//Auto
	    			valor = Float.valueOf(data.getString("totalVotoAuto"));
	    			rateCar_ = valor.intValue();    		            			
	    			//Manejo
	    			valor = Float.valueOf(data.getString("totalVotoManejo"));
	    			rateDriver_ = valor.intValue();    		            			
	        	} else {
            		// -1 marks "no stats". The method still returns true because the connection
            		// and parsing succeeded.
            		this.votes_ = -1;
            	}
	        	//Conexion OK y parseo del JSON
	        	res = true;
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        }  
		} catch (Exception e) {
			// Any other exception, such as a NumberFormatException from Float.valueOf, ends here
			// and the method returns false.
			e.printStackTrace();
       }
		return res;
	}
	
    /**
     * Retorna el valor resumido de todos los votos dados al reloj.
     * @return Valor resumido de todos los votos dados al reloj.
     */
    public int rateClock(){
    	return this.rateClock_;
    }
    /**
     * Retorna el valor resumido de todos los votos dados al auto.
     * @return Valor resumido de todos los votos dados al auto.
     */
    public int rateCar(){
    	return this.rateCar_;
    }
    /**
     * Retorna el valor resumido de todos los votos dados al manejo.
     * @return Valor resumido de todos los votos dados al manejo.
     */
    public int rateDriver(){
    	return this.rateDriver_;
    }
    
    /**
     * Retorna el valor resumido de todos los votos dados.
     * @return Valor resumido de todos los votos dados.
     */
    public int votes(){
    	return this.votes_;
    }
}
