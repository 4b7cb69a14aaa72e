/*
 * Wraps the Sugar ORM context lifecycle and stores Patient records keyed by patient id; init must
 * run before any query or save.
 */
package com.brarivik.hospitalonline.utils;

import android.content.Context;

import com.brarivik.hospitalonline.bean.Patient;
import com.orm.SugarContext;

import java.util.List;

public class DBUtils {
    public static void init(Context context) {
        SugarContext.init(context);
    }

    public static void terminate(Context context) {
        SugarContext.terminate();
    }

    public static long savePatient(Patient patient) {
        Patient patientTmp = getPatientByPatientId(patient.getPatient_id());
        if (patientTmp != null) {
            // Reusing the stored row id makes update overwrite that row instead of inserting a
            // duplicate patient.
            patient.setId(patientTmp.getId());
            return patient.update();
        }
        return patient.save();
    }


    public static Patient getPatientByPatientId(long patientId) {
        // Returns the first match, or null when no row matches.
        List<Patient> patientList = Patient.find(Patient.class, "patientid =?", String.valueOf(patientId));
        if (patientList.size() == 0)
            return null;
        return patientList.get(0);
    }
}
