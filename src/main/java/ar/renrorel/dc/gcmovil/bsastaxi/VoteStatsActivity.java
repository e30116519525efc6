package ar.renrorel.dc.gcmovil.bsastaxi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Activity que obtiene y muestra los resultados de un taxi votado.
 */
public class VoteStatsActivity extends SherlockActivity {
    /**
     * Modelo.
     */
    private VoteStatsModel model;
    /**
     * Vista.
     */
    private VoteStatsView view;
    /**
     * Controlador.
     */
    private VoteStatsController controller;
    
    /**
     * Contexto gráfico de la activity.
     */
    private Context context;

    /**
     * Instancia e inicializa la Activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is replaced when VoteStatsView sets votestats_activity, so the view must be
        // built before buttonQuery is looked up below.
        setContentView(R.layout.vote_activity);
        context=this.getApplicationContext();
        //Instanciación del Modelo-Vista-Controlador para la lógica de las estadísticas.
        this.model = new VoteStatsModel();
        this.view = new VoteStatsView(this, model);
        this.controller = new VoteStatsController (this.model, this.view, this);
        
        //Registro del botón que invoca la consulta.
        View button = findViewById(R.id.buttonQuery);
        // This buttonQuery belongs to the votestats_activity layout installed by the view.
        button.setOnClickListener(this.controller);

        // Habilitacion de la barra de botones.
        getSupportMenuInflater();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Para volver al main
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD); // Se oculta el tab
      }
    
    @Override
    public void finish() {
        
        // The result is set before super.finish() so that it is delivered.
        this.controller.finish();
        super.finish();
    }
    
    /**
     * Crea menues.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the vote menu.
        getSupportMenuInflater().inflate(R.menu.vote, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Responde a la seleccion de un item del menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home is handled, and it returns true. Other items return false so default handling
        // continues.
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
