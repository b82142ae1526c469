/*
 * Creates the SQLite table Sofa, with one row per saved score holding its total and its per-organ
 * points. onUpgrade adds the six per-organ point columns with ALTER TABLE and does not check
 * versionAnterior.
 */
package org.zenranor.sofa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SofaSQLiteHelper extends SQLiteOpenHelper {
	
	/**
	 * Fecha holds epoch milliseconds, which the list reads with getLong. AUTOINCREMENT keeps codes
	 * of deleted rows from being handed out again.
	 */
	String sqlCreate = "CREATE TABLE Sofa " +
			"(Codigo INTEGER PRIMARY KEY AUTOINCREMENT, Identidad TEXT, Fecha INTEGER, " +
			"Sofa INTEGER, Puntosporoxigenacion INTEGER, " +
			"Puntosporplaquetas INTEGER, Puntosporbilirrubina INTEGER, " +
			"Puntosporhemodinamica INTEGER, Puntosporgcs INTEGER, " +
			"Puntosporrenal INTEGER" +
			")";

	public SofaSQLiteHelper(Context contexto, String nombre,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The database opens lazily, so onCreate or onUpgrade runs on the first
		// getWritableDatabase call.
		super(contexto, nombre, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//Se ejecuta la sentencia SQL de creacion de la tabla Sofa
		db.execSQL(sqlCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior,
			int versionNueva) {

			db.execSQL("ALTER TABLE Sofa "
					+ "ADD Puntosporoxigenacion INTEGER");
			db.execSQL("ALTER TABLE Sofa "
					+ "ADD Puntosporplaquetas INTEGER");
			db.execSQL("ALTER TABLE Sofa "
					+ "ADD Puntosporbilirrubina INTEGER");
			db.execSQL("ALTER TABLE Sofa "
					+ "ADD Puntosporhemodinamica INTEGER");
			db.execSQL("ALTER TABLE Sofa "
					+ "ADD Puntosporgcs INTEGER");
			db.execSQL("ALTER TABLE Sofa "
					+ "ADD Puntosporrenal INTEGER");	
	
	}

}
