package com.caldatra.apps.strangerchat.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker opened on today's date; the chosen date goes to the activity, which implements
 * DatePickerDialog.OnDateSetListener.
 */
public class DatePickerFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        // The host activity must implement OnDateSetListener, or this cast throws; Calendar.MONTH
        // is zero-based, as the dialog expects.
        return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }
}
