/*
 * Shows a breakdown of a score passed in the starting Intent's extras: points for each item, their
 * total, the GCS and TAM inputs and a TotalMaxSofa value. The "completo" flag picks between a full
 * report and a short one. The full report shows every row and fills in its numbers. The short
 * report hides the item and calculation rows and fills nothing but the TotalMaxSofa figure. In
 * both modes, that figure's row is shown and filled only when the value is zero or more.
 */
package org.zenranor.sofa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

public class Detalles extends Activity
{
    /**
     * These fields are filled only from the extras. A missing key reads as 0, or false for
     * Completo, so a caller that wants the TotalMaxSofa row hidden must send a negative value.
     */
    int PuntosporOxigenacion, PuntosporPlaquetas, PuntosporBilirrubina,
            PuntosporHemodinamica, PuntosporGcs, PuntosporRenal, PuntosSofa,
            GCS, TAM, TotalMaxSofa;
    boolean Completo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detalles);

        Bundle extras = getIntent().getExtras();
        // With no extras at all, every field keeps its default. The result is a short report whose
        // TotalMaxSofa row shows "0".
        if (extras != null) {
            PuntosporOxigenacion= extras.getInt("puntosporoxigenacion");
            PuntosporPlaquetas= extras.getInt("puntosporplaquetas");
            PuntosporBilirrubina= extras.getInt("puntosporbilirrubina");
            PuntosporHemodinamica= extras.getInt("puntosporhemodinamica");
            PuntosporGcs= extras.getInt("puntosporgcs");
            PuntosporRenal= extras.getInt("puntosporrenal");
            PuntosSofa= extras.getInt("puntossofa");
            GCS= extras.getInt("gcs");
            TAM= extras.getInt("tam");
            TotalMaxSofa= extras.getInt("totalmaxsofa");
            Completo = extras.getBoolean("completo");
        }
        // Every id looked up here must exist in the detalles layout, because each view found is
        // used in both branches below without a null check.
        TableRow FilaOxigenacion = findViewById(R.id.puntosxOxigenacion);
        TableRow FilaPlaquetas = findViewById(R.id.puntosxPlaquetas);
        TableRow FilaBilirrubina = findViewById(R.id.puntosxBilirrubina);
        TableRow FilaHemodinamica = findViewById(R.id.puntosxhemodinamica);
        TableRow FilaGcs = findViewById(R.id.puntosxGcs);
        TableRow FilaRenal = findViewById(R.id.puntosxrenal);
        TableRow FilaSofa = findViewById(R.id.puntosxSofa);
        TableRow calculoTam = findViewById(R.id.calculoTAM);
        TableRow calculoGcs = findViewById(R.id.calculoGcs);
        TableRow FilaTms = findViewById(R.id.filacTMS);
        TextView PaO2F = findViewById(R.id.textView3);
        TextView PlaquetasMir = findViewById(R.id.textView6);
        TextView PaO2FResultado = findViewById(R.id.resultadoOxigenacion);
        TextView PlaquetasResultado = findViewById(R.id.resultadoPlaquetas);
        TextView BilirrubinaResultado = findViewById(R.id.resultadoBilirrubina);
        TextView CalculosSofa = findViewById(R.id.resultadosCalculos);
        TextView HemodinamicaResultado = findViewById(R.id.resultadoHemodinamica);
        TextView GcsResultado = findViewById(R.id.resultadoGcs);
        TextView RenalResultado = findViewById(R.id.resultadoRenal);
        TextView SofaResultado = findViewById(R.id.resultadoSofa);
        TextView PamResultado= findViewById(R.id.resultadoPam);
        TextView GcsMetido= findViewById(R.id.metidoGcs);
        TextView TmsMetido= findViewById(R.id.metidoTMS);



        // In short mode only visibility changes. The per-item result text views are never given
        // numbers, so they keep whatever text the layout sets.
        if (Completo==false) {
            // Si no es completo → intermedio → mostramos el informe medio
            PaO2F.setVisibility(View.GONE);
            PlaquetasMir.setVisibility(View.GONE);
            FilaOxigenacion.setVisibility(View.GONE);
            FilaPlaquetas.setVisibility(View.GONE);
            FilaBilirrubina.setVisibility(View.GONE);
            FilaHemodinamica.setVisibility(View.GONE);
            FilaGcs.setVisibility(View.GONE);
            FilaRenal.setVisibility(View.GONE);
            FilaSofa.setVisibility(View.GONE);
            // A negative TotalMaxSofa hides both the calculation block and its row here, so
            // nothing about that value remains on screen.
            if (TotalMaxSofa<0) {
                // Si TotalMaxSofa es menor a 0 no hay nada que mostrar
                CalculosSofa.setVisibility(View.GONE);
            } else {
                CalculosSofa.setVisibility(View.VISIBLE);
            }
            calculoTam.setVisibility(View.GONE);
            calculoGcs.setVisibility(View.GONE);
            if (TotalMaxSofa<0) {
                FilaTms.setVisibility(View.GONE);
            } else {
                FilaTms.setVisibility(View.VISIBLE);
            }
        } else { //completo==true
            PaO2F.setVisibility(View.VISIBLE);
            PlaquetasMir.setVisibility(View.VISIBLE);
            FilaOxigenacion.setVisibility(View.VISIBLE);
            FilaPlaquetas.setVisibility(View.VISIBLE);
            FilaBilirrubina.setVisibility(View.VISIBLE);
            FilaHemodinamica.setVisibility(View.VISIBLE);
            FilaGcs.setVisibility(View.VISIBLE);
            FilaRenal.setVisibility(View.VISIBLE);
            FilaSofa.setVisibility(View.VISIBLE);
            // Unlike the short mode, the full mode shows the calculation block whatever
            // TotalMaxSofa holds. Only FilaTms still depends on its sign.
            CalculosSofa.setVisibility(View.VISIBLE);
            calculoTam.setVisibility(View.VISIBLE);
            calculoGcs.setVisibility(View.VISIBLE);
            if (TotalMaxSofa<0) {
                FilaTms.setVisibility(View.GONE);
            } else {
                FilaTms.setVisibility(View.VISIBLE);
            }
            // Every number is written with Integer.toString. A score of 3, for example, shows as
            // "3".
            PaO2FResultado.setText(Integer.toString(PuntosporOxigenacion));
            PlaquetasResultado.setText(Integer.toString(PuntosporPlaquetas));
            BilirrubinaResultado.setText(Integer.toString(PuntosporBilirrubina));
            HemodinamicaResultado.setText(Integer.toString(PuntosporHemodinamica));
            GcsResultado.setText(Integer.toString(PuntosporGcs));
            RenalResultado.setText(Integer.toString(PuntosporRenal));
            SofaResultado.setText(Integer.toString(PuntosSofa));
            PamResultado.setText(Integer.toString(TAM));
            GcsMetido.setText(Integer.toString(GCS));
        }
        // This check sits outside both branches, so either mode fills the value. For example, 7
        // shows "7", while -1 leaves the text untouched in a row that was hidden above.
        if (TotalMaxSofa>=0) {
            TmsMetido.setText(Integer.toString(TotalMaxSofa));
        }
    }

}
