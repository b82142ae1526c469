package org.zenranor.sofa;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds a day, a month and a year, with mes 1-based (1 is January). contienefecha tells whether
 * the fields hold a parsed date.
 */
public class ClaseFecha {

    int dia;
    int mes;
    int anio;
    boolean contienefecha = false;
    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    // Constructores
    // Constructor por defecto (hoy)
    public ClaseFecha() {
        dia = Calendar.getInstance().get(Calendar.DATE);
        // Calendar.MONTH is 0-based, hence the +1.
        mes = (Calendar.getInstance().get(Calendar.MONTH)) + 1;
        anio = Calendar.getInstance().get(Calendar.YEAR);
        contienefecha = true;
    }

    // Contructor formato fecha: 1975-05-05 o 05/05/1975
    public ClaseFecha(String fechatexto) {
        contienefecha = false;
        if (fechatexto != null && !fechatexto.isEmpty()) {
            // Exactly two '-' means year-month-day order and exactly two '/' means day/month/year.
            // Any other count gives -1 fields and no date. "1975-05-05" gives anio 1975, mes 5,
            // dia 5.
            if (tieneSeparadorFecha(fechatexto, "-") == 2) {
                String[] puntos = fechatexto.split("-");
                // Parts are not range-checked, so "2012-13-40" gives mes 13 and dia 40. "2012-12-"
                // splits into two parts, so puntos[2] throws and no date is set, though fields
                // parsed before the failure keep their values.
                try {
                    dia = Integer.parseInt(puntos[2]);
                    mes = Integer.parseInt(puntos[1]);
                    anio = Integer.parseInt(puntos[0]);
                    contienefecha = true;
                } catch (Exception n) {
                    // no parsea, fecha no valida
                }

            } else if (tieneSeparadorFecha(fechatexto, "/") == 2) {
                String[] puntos = fechatexto.split("/");
                try {
                    dia = Integer.parseInt(puntos[0]);
                    mes = Integer.parseInt(puntos[1]);
                    anio = Integer.parseInt(puntos[2]);
                    contienefecha = true;

                } catch (Exception n) {
                    // no parsea, fecha no valida
                }

            } else {
                dia = -1;
                mes = -1;
                anio = -1;
                contienefecha = false;
            }
        } else {
            dia = -1;
            mes = -1;
            anio = -1;
            contienefecha = false;
        }

        // dejamos la clase preparada
    }

    // Salida en formato SQL
    public String dimeFechaSQL() {
        // 2012-12-30 (puntos[0] = 2012 + puntos[1] = 12 + puntos[2] = 30)
        String mestexto;
        String diatexto;
        // Day and month are padded to two digits but the year is not. dia 5, mes 3, anio 2012
        // gives "2012-03-05"; with no date the result is "".
        if (dia < 10) {
            diatexto = "0" + Integer.toString(dia);
        } else {
            diatexto = Integer.toString(dia);
        }
        if (mes < 10) {
            mestexto = "0" + Integer.toString(mes);
        } else {
            mestexto = Integer.toString(mes);
        }
        if (contienefecha) {
            return anio + "-" + mestexto + "-" + diatexto;
        } else {
            return "";
        }
    }

    // Salida en formato humano
    public String dimeFechaHumana() {
        // 25/2/1980
        if (contienefecha) {
            // Not padded, so "2012-03-05" comes out as 5/3/2012. The '/' branch of the constructor
            // reads this form back.
            return Integer.toString(dia) + "/" + Integer.toString(mes)
                    + "/" + Integer.toString(anio);
        } else {
            return "";
        }
    }

    // Salida en formato 28 de mayo de 1977 O error=ups si no hay fecha
    public String dimeFechaTexto() {
        String retorna = "";
        // Does not check contienefecha. Any mes outside 1..12, including -1 for no date, returns
        // "ups".
        try {
            retorna = retorna + dia + " de ";
            if (mes == 1) retorna = retorna + "enero";
            else if (mes == 2) retorna = retorna + "febrero";
            else if (mes == 3) retorna = retorna + "marzo";
            else if (mes == 4) retorna = retorna + "abril";
            else if (mes == 5) retorna = retorna + "mayo";
            else if (mes == 6) retorna = retorna + "junio";
            else if (mes == 7) retorna = retorna + "julio";
            else if (mes == 8) retorna = retorna + "agosto";
            else if (mes == 9) retorna = retorna + "septiembre";
            else if (mes == 10) retorna = retorna + "octubre";
            else if (mes == 11) retorna = retorna + "noviembre";
            else if (mes == 12) retorna = retorna + "diciembre";
            else return "ups";
            retorna = retorna + " de ";
            retorna = retorna + anio;
            return retorna;
        } catch (Exception e) {
            Log.d("Kal ClaseFecha: ", "Algo fue mal en la subrutina dimeFechaTexto. ¿Has enviado una fecha?");
            return "ups";
        }
    }

    // Salida en milisengudos de la fecha
    public long dimeFechaEnMillis() {
        if (contienefecha) {
            // The Calendar keeps the current time of day, so the millis fall at today's clock time
            // on the stored date, not at midnight.
            Calendar c = Calendar.getInstance();
            c.set(anio, mes - 1, dia);
            return c.getTime().getTime();
        } else {
            return -1;
        }
    }

    // Para ver si la fecha es anterior a otra en formato SQL
    public boolean esAnteriorA(String fecinicial) {
        // With no date, dimeFechaSQL gives "" and parsing fails. Any parse failure returns false,
        // and equal dates also return false.
        String fechasql = dimeFechaSQL();
       try {
           Date inicio=sdf.parse(fechasql);
           Date final2=sdf.parse(fecinicial);
           // si el inicio es antes que el final2, devolvemos true
           if (inicio.before(final2)) {
               return true;
           } else {
              return false;
            }
        } catch (Exception es) {
            return false;
        }
    }

    /**
     * Strictly after: equal dates, no date or an unparseable argument all return false.
     */
    public boolean esPosteriorA(String fecinicial) {
        String fechasql = dimeFechaSQL();
        try {
            Date inicio=sdf.parse(fechasql);
            Date final2=sdf.parse(fecinicial);
            if (inicio.after(final2)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception es) {
            return false;
        }
    }

    public int dimeDia() {
        return dia;
    }

    public int dimeMes() {
        return mes;
    }

    public int dimeAnio() {
        return anio;
    }

    // Cuenta cuántas veces aparece el separador en un String dado
    public int tieneSeparadorFecha(String linea, String caracter) {
        int veces = 0;
        while (linea.contains(caracter)) {
            linea = linea.substring(linea.indexOf(caracter) + caracter.length(), linea.length());
            veces++;
        }
        return veces;
    }

    /**
     * Does not check contienefecha. Stored month 3 day 11 with today month 3 day 10 makes
     * mesesDiferencia 0 and diasDiferencia -1, so one year is taken off.
     */
    public int calcularEdad() {

        // Para calcular una edad empezamos pillando la fecha actual
        Calendar fechaActual = Calendar.getInstance();
        int aniosDiferencia = (fechaActual.get(Calendar.YEAR)) - anio;
        // Los meses van del 0(enero) al 11(diciembre)
        int mesesDiferencia = (fechaActual.get(Calendar.MONTH) + 1) - mes;
        int diasDiferencia = fechaActual.get(Calendar.DAY_OF_MONTH) - dia;
        // Hay que saber si hoy es su cumplaños o no
        if (mesesDiferencia < 0) {
            // no ha cumplido años aún (este año)
            aniosDiferencia = aniosDiferencia - 1;
        } else if (mesesDiferencia == 0) {
            // estamos en su mes de cumple ---> por lo tanto
            // tengo que saber si él día del mes ya ha llegado o no
            if (diasDiferencia < 0) {
                // no ha llegado:
                aniosDiferencia = aniosDiferencia - 1;
                // no ha cumplido años aún (este año)
                // Si ya ha llegado o coincide → estará ya cumplido
            }
        }
        return aniosDiferencia;
    }

    public boolean esHoy() {
        final Calendar calendario = Calendar.getInstance();

        int anio_hoy, mes_hoy, dia_hoy;
        anio_hoy = calendario.get(Calendar.YEAR);
        mes_hoy=calendario.get(Calendar.MONTH)+1;
        dia_hoy = calendario.get(Calendar.DAY_OF_MONTH);

        // With no date the fields are -1 (or whatever a failed parse left), so this is false.
        if (anio_hoy==this.anio && mes_hoy==this.mes && dia_hoy==this.dia)
            return true;
        else
            return false;
    }


    public boolean esFecha() {
        return this.contienefecha;
    }
}
