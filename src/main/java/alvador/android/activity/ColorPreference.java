/*
 * Keeps a colour as a persisted int and edits it in a dialog with one row per channel. The
 * framework first takes the XML default from onGetDefaultValue, then onSetInitialValue fills
 * color, which onBindView paints on the row and onBindDialogView splits into red, green and blue.
 * While the dialog is open the seek bars hold the working value: pickedColor reads them for the
 * preview and, on a positive close, for the new stored colour. Cancelling leaves color unchanged.
 */
package alvador.android.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

/**
 * Colour setting kept as an int. Its row shows the colour; its dialog sets the red, green and blue
 * channels by a field or a bar each, with a preview. The default is a colour string in the XML.
 */
public class ColorPreference extends DialogPreference {

	/**
	 * EDITS and SEEKS share their index: 0 is red, 1 green and 2 blue, the same order as the
	 * channels array and the arguments of pickedColor.
	 */
	private static final int[] EDITS = {R.id.color_picker_red_edit, R.id.color_picker_green_edit, R.id.color_picker_blue_edit};
	private static final int[] SEEKS = {R.id.color_picker_red_seek, R.id.color_picker_green_seek, R.id.color_picker_blue_seek};

	private int color;
	/**
	 * Filled by onBindDialogView, so pickedColor can only be called once the dialog view is bound.
	 */
	private final SeekBar[] seeks = new SeekBar[3];
	private View preview;

	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.color_picker);
		setDialogTitle(R.string.color_picker_title);
		setWidgetLayoutResource(R.layout.prefs_color);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return Color.parseColor(a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the current field is the fallback passed to getPersistedInt; otherwise
		// the value from onGetDefaultValue is used. Persisting at once stores the default, so
		// later reads find a value.
		color = restorePersistedValue ? getPersistedInt(color) : (Integer) defaultValue;
		persistInt(color);
	}

	@Override
	protected void onBindView(View view) {
		// The first child of the widget frame is the view from prefs_color; it is tinted after the
		// framework has bound the row.
		super.onBindView(view);
		((ViewGroup) view.findViewById(android.R.id.widget_frame)).getChildAt(0).setBackgroundColor(color);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		preview = view.findViewById(R.id.color_picker_preview);
		preview.setBackgroundColor(color);
		// Example: 0xFF3366CC gives the channels 51, 102 and 204.
		int[] channels = {Color.red(color), Color.green(color), Color.blue(color)};
		for (int i = 0; i < 3; i++) {
			final EditText edit = (EditText) view.findViewById(EDITS[i]);
			final SeekBar seek = (SeekBar) view.findViewById(SEEKS[i]);
			seeks[i] = seek;
			// Bar and field get their first values before any listener is attached, so this setup
			// does not feed back into either one.
			seek.setProgress(channels[i]);
			edit.setText(String.valueOf(channels[i]));
			// A typed value moves the bar (an empty field is 0, the bar stops at 255); a dragged
			// bar writes its value in the field. Either way the preview follows the bars.
			edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
					// A bar moved from here calls onProgressChanged with fromUser false, so the
					// field is not rewritten while the user types.
					seek.setProgress(s.length() > 0 ? Integer.parseInt(s.toString()) : 0);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

			});
			seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only a drag writes the field. Writing it for a typed value would set the
					// text again from inside the watcher's own change.
					if (fromUser) {
						edit.setText(String.valueOf(progress));
					}
					preview.setBackgroundColor(pickedColor());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

			});
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// On cancel the field and the stored value stay as they were. notifyChanged rebinds the
		// row, so onBindView repaints the swatch.
		if (positiveResult) {
			color = pickedColor();
			persistInt(color);
			notifyChanged();
		}
	}

	private int pickedColor() {
		// Color.rgb always gives full alpha. Bars at 255, 128 and 0 give 0xFFFF8000, so any alpha
		// in the XML default is lost after the first OK.
		return Color.rgb(seeks[0].getProgress(), seeks[1].getProgress(), seeks[2].getProgress());
	}

}
