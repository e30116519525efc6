package ar.renrorel.dc.gcmovil.bsastaxi;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * View of the taxi fare screen. It sets the activity's layout and shows the model's trip totals.
 */
public class TaxiFareView extends View {

	private final TaxiFareModel model;
	private final Button buttonStart;
	private final Button buttonStop;
	private final TextView textPrice;
	private final TextView textDistance;
	private final TextView textTime;

	public TaxiFareView(TaxiFareActivity activity, TaxiFareModel model) {
		super(activity, null);
		this.model = model;

		activity.setContentView(R.layout.taxifare);
		buttonStart = (Button) activity.findViewById(R.id.buttonStartService);
		buttonStop = (Button) activity.findViewById(R.id.buttonStopService);
		textPrice = (TextView) activity.findViewById(R.id.textPrice);
		textDistance = (TextView) activity.findViewById(R.id.textDistance);
		textTime = (TextView) activity.findViewById(R.id.textTime);
	}

	public void changeStateToWaitingService() {
		buttonStart.setEnabled(false);
		buttonStop.setEnabled(false);
	}

	public void changeStateToReady() {
		buttonStart.setEnabled(true);
		buttonStop.setEnabled(false);
	}

	public void changeStateToPricing() {
		buttonStart.setEnabled(false);
		buttonStop.setEnabled(true);
	}

	public void setPrice() {
		textPrice.setText("$ " + String.format("%.2f", model.getPrice()));
	}

	/** The model holds metres; the screen shows km with one decimal. */
	public void setDistance() {
		textDistance.setText(String.format("%.1f", model.getDistance() / 1000.) + " km");
	}

	/** The model holds milliseconds; the screen shows hh:mm:ss. */
	public void setTime() {
		long time = model.getTime();
		textTime.setText(String.format("%02d:%02d:%02d",
				(time / (1000 * 60 * 60)) % 24, (time / (1000 * 60)) % 60, (time / 1000) % 60));
	}
}
