/*
 * Holds the current trip's rounded price, time, distance and route, along with the fare parameters
 * the taximeter prices with. The parameters start from built-in defaults. They are replaced by
 * onRestore in the controller or by an XML download that runs at most once a day. Night prices are
 * not stored: they are derived from the day prices and the night increment. Parameter getters
 * share the object's lock with the block that applies a download.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import android.location.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TaxiFareModel {
	/**
	 * Latest trip readings copied from the taximeter.
	 */
	private double distance, price;
	private long time;
	private double 	_price_initial, _price_step, _step_time, _step_distance, 
	                _night_increment, _night_start, _night_end;
	private long _last_update;
	private List<Location> route;
	
	/**
	 * Defaults stay until a restore or download replaces them; a last update of 0 makes
	 * requiresUpdate true.
	 */
	public TaxiFareModel()
	{
		this.resetInitialPrice(11);
		this.resetLastUpdate(0);
		this.resetNightEnd(6);
		this.resetNightIncrement(20);
		this.resetNightStart(22);
		this.resetStepDistance(200);
		this.resetStepPrice(1.1);
		this.resetStepTime(60);
		this.route = new ArrayList<Location>();
		this.setPrice(0);
		this.setTime(0);
		this.setDistance(0);
	}
	
	public double getPrice() {
		return this.price;
	}
	public double getDistance() {
		return this.distance;
	}
	public long getTime() {
		return this.time;
	}
	public List<Location> getRoute() {
	    return this.route;
	}
	public int getRouteSize() {
	    return this.route.size();
	}
	
	public void setPrice(double price) {
	    // Rounds to two decimals: 12.347 becomes 1234.7, rint gives 1235, and 12.35 is stored.
	    this.price = Math.rint(price * 100.0) / 100.0;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * Keeps the given list itself, so later changes to it show through getRoute.
	 */
	public void setRoute(List<Location> r) {
	    this.route = r;
	}
	public void resetInitialPrice(double val) {
		this._price_initial = val;
	}    	
	public void resetStepPrice(double val) {
		this._price_step = val;
	}    	
	public void resetStepTime(double val) {
		this._step_time = val;
	}    	
	public void resetStepDistance(double val) {
		this._step_distance = val;
	}    	
	public void resetNightIncrement(double val) {
		this._night_increment = val;
	}    	
	public void resetNightStart(double val) {
		this._night_start = val;
	}    	
	public void resetNightEnd(double val) {
		this._night_end = val;
	}    	
	public void resetLastUpdate(long val) {
		this._last_update = val;
	}    	
    /**
     * Synchronized on the same lock as the assignment block in loadFromServer, so a getter never
     * reads a field in the middle of that block.
     */
    public synchronized double getInitialPrice() {
    	return this._price_initial;
    }    	
    public synchronized double getStepPrice() {
    	return this._price_step;
    }    	
    public synchronized double getStepTime() {
    	return this._step_time;
    }    	
    public synchronized double getInitialPriceAtNight() {
    	// Raises the day price by the night increment as a percentage; with the defaults, (20 +
    	// 100) * 11 / 100 = 13.2.
    	return ((this._night_increment + 100)*this._price_initial)/100;
    }    	
    public synchronized double getStepPriceAtNight() {
    	return ((this._night_increment + 100)*this._price_step)/100;
    }    	
    public synchronized double getStepDistance() {
    	return this._step_distance;
    }    	
    public synchronized double getNightIncrement() {
    	return this._night_increment;
    }    	
    public synchronized double getNightStart() {
    	return this._night_start;
    }    	
    public synchronized double getNightEnd() {
    	return this._night_end;
    }    	
    public synchronized long getLastUpdate() {
    	return this._last_update;
    }    	
    
    /**
     * Returns true without downloading when the parameters are fresh. Otherwise it returns the
     * download result and stamps the current time only on success, so a failed download is tried
     * again next time.
     */
    public boolean setModel() {
        boolean res = !requiresUpdate();
        if (!res)
        {
        	res = loadFromServer();
        	if (res)
        		this._last_update = new Date().getTime();
        }
        return res;
    }
    
    /**
     * Calendar.compareTo returns 1 only when now is later than the last update plus one day. A
     * last update of 0 therefore always requires an update.
     */
    public boolean requiresUpdate() {
    	Calendar now = GregorianCalendar.getInstance();
    	Calendar lastUpd = GregorianCalendar.getInstance();
    	lastUpd.setTimeInMillis(this.getLastUpdate());
    	lastUpd.add(Calendar.DAY_OF_YEAR, 1);
    	return now.compareTo(lastUpd) >= 1;
    }
    
    private boolean loadFromServer()
    {
		boolean ok = true;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Where the parser supports this feature, documents with a DOCTYPE are rejected; if it
			// does not, the exception is ignored.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature
		}
		dbf.setExpandEntityReferences(false);
		Document doc;
		Element data;
		// Values are parsed into locals, so the fields change only when every value has parsed.
		double 	_price_initial = 0, _price_step = 0, _step_time = 0, _step_distance = 0, 
                _night_increment = 0, _night_start = 0, _night_end = 0;
 
		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc  = db.parse("https://fareconfig.example/initcfg.php");
			doc.getDocumentElement().normalize();
			// Uses the first data-model element; each value is the text of the first child of the
			// first element with that tag.
			data = (Element)doc.getElementsByTagName("data-model").item(0);
	 					
			_price_initial = Double.parseDouble(
		 			data.getElementsByTagName("price_initial").item(0).
						 getFirstChild().getNodeValue());
					
	 			_price_step = Double.parseDouble(
		 			data.getElementsByTagName("price_step").item(0).
						 getFirstChild().getNodeValue());

	 			_step_time = Double.parseDouble(
		 			data.getElementsByTagName("step_time").item(0).
						 getFirstChild().getNodeValue());

	 			_step_distance = Double.parseDouble(
		 			data.getElementsByTagName("step_distance").item(0).
						 getFirstChild().getNodeValue());

	 			_night_increment = Double.parseDouble(
		 			data.getElementsByTagName("night_over_perc").item(0).
						 getFirstChild().getNodeValue());

	 			_night_start = Double.parseDouble(
		 			data.getElementsByTagName("night_hour_begin").item(0).
						 getFirstChild().getNodeValue());

	 			_night_end = Double.parseDouble(
		 			data.getElementsByTagName("night_hour_end").item(0).
						 getFirstChild().getNodeValue());
			
		}
		catch (Exception e) {
    		// A network failure, a missing element or text that is not a number lands here and
    		// leaves all fields unchanged.
    		ok = false;
    	}
		
		if (ok)
			synchronized (this) {
			    this._price_initial = _price_initial;
			    this._price_step = _price_step;
			    this._step_time = _step_time;
			    this._step_distance = _step_distance;
			    this._night_increment = _night_increment;
			    this._night_start = _night_start;
			    this._night_end = _night_end;
			}
		return ok;
    }
}
