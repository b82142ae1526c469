/*
 * Shows a date picker opened on the device's current date. When the user picks a day, the fragment
 * stores it as epoch milliseconds in PaginaPrincipal.Fecha and writes it as day/month/year into
 * PaginaPrincipal.txtFecha.
 */
package org.zenranor.sofa;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.TimeZone;

public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
	
@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
	    
	// Usar la fecha actual como valor por defecto del DatePicker
	final Calendar c = Calendar.getInstance(TimeZone.getDefault());
	    int anio = c.get(Calendar.YEAR);
	    int mes = c.get(Calendar.MONTH);
	    int dia = c.get(Calendar.DAY_OF_MONTH);
	    
	    //Creamos una nueva instancia DatePickerDialog y retornarla
	    return new DatePickerDialog(getActivity(), this, anio, mes, dia);
	}

@Override
public void onDateSet(DatePicker view, int year, int month, int day) {
		// The picker's month is zero-based, so March arrives as 2 and is passed on as 3.
		// populateSetDate works with one-based months and subtracts one again for Calendar.
		populateSetDate(year, month+1, day);
	}

public void populateSetDate(int anio, int mes, int dia) {
	// Only day, month and year are overwritten, so the stored milliseconds keep the current time
	// of day.
	Calendar c = Calendar.getInstance();
	c.set(Calendar.DAY_OF_MONTH,dia); 
	c.set(Calendar.MONTH,mes-1);
	c.set(Calendar.YEAR,anio);
	PaginaPrincipal.Fecha = c.getTimeInMillis();
	PaginaPrincipal.txtFecha.setText(dia+"/"+mes+"/"+anio);
	Log.d("Kal BUG: ","La fecha clicada es "+dia+"/"+mes+"/"+anio);
	Log.d("Kal BUG: ","La fecha es "+PaginaPrincipal.Fecha);
	// The stored milliseconds are read back into a fresh Calendar only to log the date they
	// resolve to.
	c = Calendar.getInstance();
	c.setTimeInMillis(PaginaPrincipal.Fecha);
	Log.d("Kal BUG: ","se corresponde con "+c.get(Calendar.DAY_OF_MONTH)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR));
}
}
