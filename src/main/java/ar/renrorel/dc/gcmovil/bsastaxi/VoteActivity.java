package ar.renrorel.dc.gcmovil.bsastaxi;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Activity que permite votar un taxi.
 */
public class VoteActivity extends SherlockActivity {
    /**
     * Modelo.
     */
    private VoteModel model;
    /**
     * Vista.
     */
    private VoteView view;
    /**
     * Controlador.
     */
    private VoteController controller;
    
    /**
     * Contexto gráfico de la activity.
     */
    private Context context;

    /**
     * Instancia e inicializa el Activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is replaced when VoteView is built, because it sets vote_activity again. The
        // button lookup below therefore sees the layout installed by VoteView.
        setContentView(R.layout.vote_activity);
        // The application context is kept so the controller can still show a toast after this
        // activity has finished.
        context=this.getApplicationContext();
        //Instanciación de Modelo-Vista-Controlador para la lógica de voto.
        this.model = new VoteModel();
        this.view = new VoteView(this, model);
        // The device's ANDROID_ID is passed to the controller and sent with every vote.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        this.controller = new VoteController (this.model, this.view, this, android_id);
        
        //Registro del botón que invoca la votación.
        View button = findViewById(R.id.buttonQuery);
        button.setOnClickListener(this.controller);

        // Habilitacion de la barra de botones.
        getSupportMenuInflater();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Para volver al main
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD); // Se oculta el tab
      }

    /**
     * Se finaliza la Activity.
     */
    @Override
    public void finish() {
        
        // The controller sets the result before super.finish(), since a result set after finishing
        // is not delivered.
        this.controller.finish();
        super.finish();
    }
    
    /**
     * Crea menues.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.vote, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Responde a la seleccion de un item del menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, and it returns true. Anything else returns false so
        // default handling continues.
        switch (item.getItemId()) {
        case android.R.id.home:
            this.finish();
            return true;
        default:
            return false;
        }
    }
    
    public Context getContext(){
    	return context;
    }
}
