package com.torlato.spaceex;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

/**
 * Phone variant of the color picker dialog. The host activity must implement
 * UserNameListenerPhone, or confirming a color fails with a ClassCastException.
 */
public class MyDialogFragmentPhone extends DialogFragment implements android.view.View.OnClickListener, ColorPicker.OnColorChangedListener{

		private int colorToThisDialogRecieved;
		private int colorToThisDialog;
		/* Responsible for color selection */
		private ColorPicker pickerDialog;

		/* Saturation and the value of color */
		private SVBar svBarDialog;

		/* Used to confirm the selected color and send it to the activity */
		private Button buttonColorPickerDialog;

		/* Used to set transparency of the color selected */
		private OpacityBar opacityBarDialog;

		/* TextView to display color selected as textColor, later sent to activity */
		private TextView textDialog;

		private EditText mEditText;

		private Button button;

		int mNum;
		
		public interface UserNameListenerPhone {
			void onFinishUserDialogPhone(int colorId);
		}
		
		/**
		 * Create a new instance of MyDialogFragmentPhone, providing "num"
		 * as an argument.
		 */
		static MyDialogFragmentPhone newInstance(int num) {
			// The color goes into the arguments Bundle so it is restored when the system recreates
			// the fragment.
			MyDialogFragmentPhone f = new MyDialogFragmentPhone();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			// "num" is a color int that the picker shows first.
			args.putInt("num", num);
			f.setArguments(args);
			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Works only for instances made by newInstance. Otherwise getArguments() is null and
			// this throws.
			mNum = getArguments().getInt("num");
			Log.d("PlusOneDummyView", "Receiving mNum in onCreate of MyDialogFragment: "+mNum);
		}

		
		

		/**
		 * Inflates the color picker layout, starting from the color passed
		 * as "num", and wires the bars and the confirm button.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// Uses the same layout as the other two dialogs; every id below must be present in it.
			View mview = inflater.inflate(R.layout.fragment_username, container);

			Log.d("PlusOneDummyView", "onCreateView mview:"+mview);

			/* Responsible for color selection */
			pickerDialog = mview.findViewById(R.id.picker_dialog);

			Log.d("PlusOneDummyView", "mNum: "+mNum);

			/* Saturation and the value of color */
			svBarDialog = mview.findViewById(R.id.svbar_dialog);

			/* Used to set transparency of the color selected */
			opacityBarDialog = mview
					.findViewById(R.id.opacitybar_dialog);

			/* TextView to display color selected as textColor, later sent to activity */
			textDialog = mview.findViewById(R.id.textView1_dialog);

			/* Used to confirm the selected color and send it to the activity */
			buttonColorPickerDialog = mview
					.findViewById(R.id.button_color_picker_dialog);

			pickerDialog.addSVBar(svBarDialog);
			pickerDialog.addOpacityBar(opacityBarDialog);

			// Set after the bars are added, which reset the picker to its pure hue.
			// Safe to read mNum here because onCreate has already run.
			pickerDialog.setColor(mNum);

			/* Listen for color changes in the picker */
			pickerDialog.setOnColorChangedListener(this);

			// Watch for button clicks.
			buttonColorPickerDialog
					.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.d("PlusOneDummyView", "onClick Clicked");

							/* Text Color specified by the colorpicker is assigned to textDialog */
							textDialog.setTextColor(pickerDialog.getColor());

							/*
							 * This would later on be used as filling color of color
							 * picker circle.
							 */
							pickerDialog.setOldCenterColor(pickerDialog.getColor());
							
							// Same value that was just set as the old center color.
							int newColorPicked = pickerDialog.getColor();
							Log.d("PlusOneDummyView", "newColorPicked: "+Integer.toString(newColorPicked));
							
					        // Notify activity that a color was selected in this dialog
					        UserNameListenerPhone activity = (UserNameListenerPhone) getActivity();
					        activity.onFinishUserDialogPhone(newColorPicked);
					        Log.d("PlusOneDummyView", "buttonColorPicker clicked and sending to activity: "+newColorPicked);

							// Close the dialog and return back to the parent activity
					        MyDialogFragmentPhone.this.dismiss();

						}
					});
			return mview;
		}

		/**
		 * No-op; clicks are handled by the button's anonymous listener.
		 */
		@Override
		public void onClick(View arg0) {
			
		}

		/**
		 * No-op; the picker color is read on confirm rather than on every change.
		 */
		@Override
		public void onColorChanged(int color) {
			
			
		}

	}
