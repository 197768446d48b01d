/*
 * Builds the settings screen from the inflated layout. Tapping the reminder row opens a time
 * picker that starts at the current time and writes the picked time into a label. Tapping the
 * dark-theme switch flips the app-wide night mode.
 */
package com.zalvinia.bookmarkapp.fragments

import android.app.TimePickerDialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.zalvinia.bookmarkapp.R
import java.util.Calendar

class SettingsFragment : Fragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_settings,container, false)


        val reminderLayout: RelativeLayout = view.findViewById(R.id.layoutReminder)
        val selectTime: TextView = view.findViewById(R.id.selectedTime)
        val darkTheme: Switch = view.findViewById(R.id.swDarkTheme)

        reminderLayout.setOnClickListener{
            val mcurrentTime = Calendar.getInstance()
            val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
            val minute = mcurrentTime.get(Calendar.MINUTE)

            // The final true puts the picker in 24-hour mode. Only minutes are zero-padded, so 9
            // hours 5 minutes shows as 9:05.
            val mTimePicker = TimePickerDialog(activity, { view, selectedHour, selectedMinute ->
                selectTime.text = "$selectedHour:${selectedMinute.toString().padStart(2, '0')}"
            }, hour, minute, true)
            mTimePicker.setTitle("Select Time")
            mTimePicker.show()

        }
        // The switch's checked state is never read, so each tap toggles relative to the current
        // configuration.
        darkTheme.setOnClickListener{
            darkTheme()
        }

        activity?.title = "Settings"

        return view
    }



    fun darkTheme(enable: Boolean = true){
        if(enable){
            // Masking uiMode keeps only the night bits, and the opposite mode is then set for the
            // whole app: night off gives MODE_NIGHT_YES and night on gives MODE_NIGHT_NO. An
            // undefined night value matches neither branch and leaves the mode unchanged.
            when (resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
                Configuration.UI_MODE_NIGHT_NO -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                Configuration.UI_MODE_NIGHT_YES -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }


    }
    fun setAlaram(){}


}
