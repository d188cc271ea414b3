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
 * Color picker dialog. The host activity must implement UserNameListener, or confirming a color
 * fails with a ClassCastException.
 */
public class MyDialogFragment extends DialogFragment implements android.view.View.OnClickListener, ColorPicker.OnColorChangedListener{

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
	
	public interface UserNameListener {
		void onFinishUserDialog(int colorId);
	}
	
	/**
	 * Create a new instance of MyDialogFragment, providing "num"
	 * as an argument.
	 */
	static MyDialogFragment newInstance(int num) {
		// The color travels in the arguments Bundle rather than a field, so it survives when the
		// system recreates the fragment.
		MyDialogFragment f = new MyDialogFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		// "num" holds a color int and becomes the picker's starting color.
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
		// Requires creation through newInstance. Without arguments, getArguments() returns null
		// and this line throws.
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

		// The ids looked up below must all exist in fragment_username.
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
		// mNum is already set, since onCreate runs before onCreateView.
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
						
						int newColorPicked = pickerDialog.getColor();
						Log.d("PlusOneDummyView", "newColorPicked: "+Integer.toString(newColorPicked));
						
				        // Notify activity that a color was selected in this dialog
				        UserNameListener activity = (UserNameListener) getActivity();
				        activity.onFinishUserDialog(newColorPicked);
				        Log.d("PlusOneDummyView", "buttonColorPicker clicked and sending to activity: "+newColorPicked);

						// Close the dialog and return back to the parent activity
				        MyDialogFragment.this.dismiss();

					}
				});
		return mview;
	}

	/**
	 * Stays empty; the confirm button uses its own anonymous listener.
	 */
	@Override
	public void onClick(View arg0) {
		
	}

	/**
	 * Stays empty; the color is read only when the button is clicked.
	 */
	@Override
	public void onColorChanged(int color) {
		
		
	}

}
