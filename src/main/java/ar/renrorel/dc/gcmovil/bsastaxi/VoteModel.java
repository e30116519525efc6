package ar.renrorel.dc.gcmovil.bsastaxi;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Modelo que describe el contrato de la votación.
 */
public class VoteModel {

	/**
     * Constante que muestra el enlace para votar un taxi.
     */
    private static String urlVote = "http://taxiratings.example/votos/votoxpatente?txtPatente=";
    

    /**
     * Normaliza una patente (en una misma representación - mayúsculas).
     */
	public String normalize(String plateNumber) {
		// Upper-cases without the device's locale rules, so that isValid's A-Z matches in any locale.
		return plateNumber.toUpperCase(Locale.ROOT);
	}

	/**
	 * Determina si la patente es válida.
	 * @param plateNumber Patente (caracteres en mayúscula)
	 * @return Verdadero si la patente es válida. Falso en otro caso.
	 */
	public boolean isValid(String plateNumber) {
		// The whole string must match three letters followed by three or four digits. "ABC123" and
		// "ABC1234" pass, while "AB1234" and "ABC12" fail.
		Pattern platePattern = Pattern.compile("[A-Z]{3}[0-9]{3,4}");
		Matcher matcher = platePattern.matcher(plateNumber);
		return matcher.matches();
	}

	/**
	 * Genera llamado para a la URL de web service  que ejecutará el voto.
	 * @param plateNumber Patente a votar
	 * @param voteClock Puntuación dada al reloj
	 * @param voteCar  Puntuación dada al vehículo
	 * @param voteDriver Puntuación dada al conductor
	 * @param androidID Android ID del dispositivo
	 * @return Verdadero si el servidor recibió el voto.
	 */
	public boolean vote(String plateNumber, int voteClock, int voteCar, int voteDriver, String androidID) {
		try {  
	        // Values are appended as they are. For plate ABC123 with ratings 3, 4 and 5 this gives
	        // ...txtPatente=ABC123&votoReloj=3&votoAuto=4&votoManejo=5&androidID=...
	        String urlRequest = urlVote + plateNumber + "&votoReloj=" + String.valueOf(voteClock) + "&votoAuto=" + String.valueOf(voteCar) + "&votoManejo=" + String.valueOf(voteDriver) + "&androidID=" + androidID;
	        HttpClient client = new DefaultHttpClient();  
	        HttpGet httpget = new HttpGet(urlRequest);  
	        ResponseHandler<String> responseHandler = new BasicResponseHandler();  
	                // BasicResponseHandler throws on a status of 300 or more. That and any network
	                // error is printed and reported as false; the response body is discarded.
	                client.execute(httpget, responseHandler);  
	                return true;
	       } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	       }
		
	}
}
