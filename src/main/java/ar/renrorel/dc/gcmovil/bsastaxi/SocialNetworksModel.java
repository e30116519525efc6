/*
 * Holds the pieces of a trip post (journey summary, route link, rating, route choice and user
 * comment) and turns them into the message, name and link the controller posts. Its fixed texts
 * are read from resources once, in the constructor.
 */
package ar.renrorel.dc.gcmovil.bsastaxi;

import android.content.res.Resources;

public class SocialNetworksModel {
	/*
	 * Kind of trip message to post
	 */
	public enum MessageType {
		Good,
		Bad,
		VeryBad
	};
	
	public final String MSG_HEADER;
	public final String MSG_GOOD;
	public final String MSG_BAD;
	public final String MSG_VERY_BAD;

	public final String LABEL_DISTANCE;
	public final String LABEL_PRICE;
	public final String LABEL_TIME;
	public final String LABEL_HEADER;

	public final String TITLE_POST_WITH_ROUTE;
	public static final String DEFAULT_LINK = "http://app-page.example";

	private String _infoString;
	private String _routeLink;
	private MessageType _msgType;
	private boolean _showRoute;
	private String _comment;
	
	/**
	 * These defaults leave a non-null route link, so routeAvailable is true until a null link is
	 * set.
	 */
	public SocialNetworksModel( Resources resources) {
		setRouteLink("www.maps.google.com.ar");
		setShowRoute(false);
		setMessageType(MessageType.Good);
		setComment("");

		MSG_HEADER = resources.getString(R.string.def_msg_header);
		MSG_GOOD = resources.getString(R.string.def_msg_good);
		MSG_BAD = resources.getString(R.string.def_msg_bad);
		MSG_VERY_BAD = resources.getString(R.string.def_msg_very_bad);

		LABEL_DISTANCE = resources.getString(R.string.labelDistance);
		LABEL_PRICE = resources.getString(R.string.labelPrice);
		LABEL_TIME = resources.getString(R.string.labelTime);
		LABEL_HEADER = resources.getString(R.string.label_journey_data);

		TITLE_POST_WITH_ROUTE = resources.getString(R.string.titlePostFBroute);
		// After the labels, which it reads.
		setInfoString(0, 0., 0.);
	}
	
	public String getRouteLink() {
		return _routeLink;
	}
	
	public void setMessageType(MessageType messageType) {
		_msgType = messageType;
	}
	
	
	/* Setters */

	public void setRouteLink(String link) {
		_routeLink = link;
	}

	public void setShowRoute(boolean showRoute) {
		_showRoute = showRoute;
	}
	
	/**
	 * With the route hidden, DEFAULT_LINK is posted whatever link was set.
	 */
	public String getLinkToPost() {
		return _showRoute ? _routeLink : DEFAULT_LINK;	
	}
	
	/**
	 * Example: 3,725,000 ms gives seconds 3725 % 60 = 5, minutes 62 % 60 = 2, hours 1, shown as
	 * 01:02:05; hours wrap at 24, so 25 hours show as 01. A distance of 4200 m shows as 4.2 km,
	 * and the price uses Double's own text, such as $12.5.
	 */
	public void setInfoString(long elapsedTime, double price, double distance) {
		
		String info;
		long seconds, minutes, hours;
		
		// Distance label
		info = LABEL_DISTANCE + " " + String.format("%.1f", distance/1000.) + " km" + " \n";
		
		// Price label
		info = info + LABEL_PRICE + " $" + price + " \n";
		
		// Time label
		seconds = (elapsedTime /1000) % 60;
		minutes = (elapsedTime /(1000*60)) % 60;
		hours   = (elapsedTime / (1000*60*60)) % 24 ;
		info = info + LABEL_TIME + " " + 
			   String.format("%02d:%02d:%02d", hours, minutes, seconds);

		_infoString = LABEL_HEADER + "\n" + info;
	}

	/* Getters */

	public boolean routeAvailable() {
		return _routeLink!=null;
	}

	public boolean getShowRoute() {
		return _showRoute;
	}

	public String getInfoString() {
		return _infoString;
	}

	public void setComment(String comment) {
		_comment = comment;
	}

	public String getNameForPost() {
		return _showRoute ? TITLE_POST_WITH_ROUTE : "Bs. As. Taxi Control";
	}

	/**
	 * Header, a space, then the rating text; any type other than Good or Bad, null included, gives
	 * the very-bad text. The comment goes on its own line only when non-empty, and it must not be
	 * null since length() is called on it.
	 */
	public String getMessageToPost() {

		// message built from the last input data:

		StringBuilder message = new StringBuilder();

		// append attributes
		message.append(MSG_HEADER);
		message.append(' ');

		if (_msgType == MessageType.Good)
			message.append(MSG_GOOD);
		else if (_msgType == MessageType.Bad)
			message.append(MSG_BAD);
		else
			message.append(MSG_VERY_BAD);

		if (_comment.length() > 0) {
			message.append("\n");
			message.append(_comment);
		}

		return message.toString();
	}

}
