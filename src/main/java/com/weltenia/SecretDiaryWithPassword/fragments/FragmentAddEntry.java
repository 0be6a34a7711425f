/*
 * Lets the user compose a diary entry or edit one, and reports each user action to the host
 * through callBack instead of storing data or picking images itself. onCreateView takes the
 * Settings and Entry from the arguments, wires every listener and seeds the date button, calendar
 * and colour panel. The Entry object is the shared state: the date, colour and image handlers
 * change it in place, and saveEntry or askForSave send it out. addBitmapPath, removeBitmap and
 * refresh touch views created in onCreateView, so they need that method to have run first. The
 * date picker and the colour palette slide in and out as overlays, and opening one hides the
 * other.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.helpers.LayoutShapesHelper;
import com.weltenia.SecretDiaryWithPassword.helpers.Utils;
import com.weltenia.SecretDiaryWithPassword.objects.Entry;
import com.weltenia.SecretDiaryWithPassword.objects.EntryImage;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.utils.imageloader.ImageLoader;
import com.utils.toasty.Toasty;
import com.prirario.calendar.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen for writing a new diary entry or editing an existing one. It edits the subject, body,
 * date, colour and up to five images, and hands every result to callBack as a Bundle keyed by
 * C.BUNDLE_OPERATION_ACTION.
 */
@SuppressLint("NewApi")
public class FragmentAddEntry extends BaseFragment {

	/**
	 * The entry being edited. It is created through Entry.newEntry when the arguments hold none,
	 * changed in place by the handlers and sent as the BUNDLE_ITEM payload.
	 */
	private Entry entry;
	private boolean isUpdate;
	private LinearLayout btnImageFromGallery;
	private LinearLayout btnImageFromCamera;
	private CalendarView datePicker;
	private Button btnDate;
	private Calendar currentCalendar;
	/**
	 * Offset in months from today that the date picker shows. updateCalendar rebuilds the month
	 * from the current date plus this offset.
	 */
	private int currentMonthIndex;
	/**
	 * Set only when a day is picked in the date picker. askForSave reads it to decide whether the
	 * entry has changed.
	 */
	private boolean dateChanged;
	private TableLayout layColors;
	private Button btnColor;
	private EditText edtSubject;
	private EditText edtMessage;
	private Button btnSave;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	private Button btnDelete;
	/**
	 * Pixel side of each square thumbnail: one fifth of the display width minus a margin.
	 */
	private int imageSize;
	private FrameLayout layMain;
	private int cornerRadius;
	private ImageLoader imageloader;
	/**
	 * Set to true by every updateColorsForViews call and cleared once during setup.
	 */
	private boolean colorChanged;

	/**
	 * Pass a null entry to start a new entry. A non-null entry opens the edit mode, which shows
	 * the delete button and sends BUNDLE_OPERATION_UPDATE instead of BUNDLE_OPERATION_ADD on save.
	 */
	public static FragmentAddEntry newInstance(Settings settings, Entry entry) {
		FragmentAddEntry frag = new FragmentAddEntry();
		Bundle args = new Bundle();
		args.putParcelable("entry", entry);
		args.putParcelable("settings", settings);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each new view gets its own image loader, backed by the C.CACHE_FOLDER cache.
		imageloader = new ImageLoader(getActivity(), C.CACHE_FOLDER);
		View layout = inflater.inflate(R.layout.fragment_add_entry, null);
		Settings settings = getArguments().getParcelable("settings");
		// The five thumbnails share the screen width. For a 1080-pixel display, if dipToPixels(5)
		// returns 15, each slot is 1080/5 - 15 = 201 pixels.
		imageSize = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth()
				/ 5 - Utils.dipToPixels(getActivity(), 5);
		// No entry in the arguments means add mode with a fresh entry. A non-null entry means
		// update mode, which changes the delete button and the save action.
		entry = getArguments().getParcelable("entry");
		if (entry == null) {
			isUpdate = false;
			entry = Entry.newEntry();
		} else {
			isUpdate = true;
		}
		cornerRadius = Utils.dipToPixels(getActivity(), 5);
		layMain = (FrameLayout) layout.findViewById(R.id.layMain);
		datePicker = (CalendarView) layout.findViewById(R.id.datePicker);
		btnImageFromGallery = (LinearLayout) layout
				.findViewById(R.id.btnImageFromGallery);
		btnImageFromCamera = (LinearLayout) layout
				.findViewById(R.id.btnImageFromCamera);
		btnDate = (Button) layout.findViewById(R.id.btnDate);
		layColors = (TableLayout) layout.findViewById(R.id.layColors);
		btnColor = (Button) layout.findViewById(R.id.btnColor);
		btnSave = (Button) layout.findViewById(R.id.btnSave);
		edtSubject = (EditText) layout.findViewById(R.id.edtSubject);
		// A null subject leaves the field empty rather than showing text.
		if (entry.getSubject() != null) {
			edtSubject.setText(entry.getSubject());
		}
		edtMessage = (EditText) layout.findViewById(R.id.edtMessage);
		// While a finger is down on the message field, the parent is asked not to intercept
		// touches, so the multi-line text can scroll inside a scrolling parent. ACTION_UP hands
		// touches back to the parent, and returning false lets the EditText handle the event as
		// usual.
		edtMessage.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getId() == R.id.edtMessage) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		if (entry.getBody() != null) {
			edtMessage.setText(entry.getBody());
		}
		LinearLayout layBack = (LinearLayout) layout
				.findViewById(R.id.layBack);
		// The back control goes through askForSave, which decides whether the entry travels with
		// the back action.
		layBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				askForSave();
			}
		});
		// Slot n always shows image index n-1, because updateImages and addBitmapPath fill slots
		// in list order. The click sends BUNDLE_OPERATION_IMAGE_DETAILS with that image.
		img1 = (ImageView) layout.findViewById(R.id.img1);
		img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
					bundle.putParcelable(C.BUNDLE_ITEM, entry.getImages().get(0));
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});
		img2 = (ImageView) layout.findViewById(R.id.img2);
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
					bundle.putParcelable(C.BUNDLE_ITEM, entry.getImages().get(1));
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});
		img3 = (ImageView) layout.findViewById(R.id.img3);
		img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
					bundle.putParcelable(C.BUNDLE_ITEM, entry.getImages().get(2));
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});
		img4 = (ImageView) layout.findViewById(R.id.img4);
		img4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
					bundle.putParcelable(C.BUNDLE_ITEM, entry.getImages().get(3));
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});
		img5 = (ImageView) layout.findViewById(R.id.img5);
		img5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
					bundle.putParcelable(C.BUNDLE_ITEM, entry.getImages().get(4));
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		});
		// Both calls read the entry, so they must run after it is set. initColorsPanel also paints
		// layMain with the entry colour.
		initCalendar();
		initColorsPanel(layout);
		// The limit of five matches the five thumbnail slots. At five images a toast is shown and
		// the host is not asked; below five, the host gets a gallery request. addBitmapPath is the
		// method that adds a chosen path to the entry.
		btnImageFromGallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entry.getImages() != null
						&& entry.getImages().size() == 5) {
					Toasty.showToast(getActivity(), Toasty.TYPE_INFO, R.string.maxim_images);
				} else {
					if (callBack != null) {
						Bundle bundle = new Bundle();
						bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_GALLERY);
						callBack.onFragmentOperation(getTag(), bundle);
					}
				}
			}
		});
		// Same five-image limit as the gallery button, but this sends a take-picture request.
		btnImageFromCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entry.getImages() != null
						&& entry.getImages().size() == 5) {
					Toasty.showToast(getActivity(), Toasty.TYPE_INFO, R.string.maxim_images);
				} else {
					if (callBack != null) {
						Bundle bundle = new Bundle();
						bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_TAKE_PICTURE);
						callBack.onFragmentOperation(getTag(), bundle);
					}
				}
			}
		});
		// The arrows only move the month offset. For example, two right clicks and one left click
		// show the month after the current one.
		datePicker.setCalendarListener(new CalendarView.CalendarListener() {
			@Override
			public void onRightButtonClick() {
				currentMonthIndex++;
				updateCalendar();
			}

			@Override
			public void onLeftButtonClick() {
				currentMonthIndex--;
				updateCalendar();
			}

			@Override
			public void onDateSelected(Date date) {
				dateChanged = true;
				datePicker.markDayAsSelectedDay(date);
				entry.setCreatedAt(date.getTime());
				btnDate.setText(entry.getCreatedAtFormattedForButton());
				hideCalendarPanel();
			}

		});
		// One character is enough to save, while askForSave treats a single character as empty.
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (edtSubject.getText().toString().length() > 0) {
					saveEntry();
				} else {
					Toasty.showToast(getActivity(), Toasty.TYPE_ERROR,
							R.string.error_subject);
				}
			}
		});
		btnDelete = (Button) layout.findViewById(R.id.btnDelete);
		// The delete button exists only in update mode. It sends the entry id, not the whole
		// entry.
		if (isUpdate) {
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callBack != null) {
						Bundle bundle = new Bundle();
						bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_DELETE);
						bundle.putInt(C.BUNDLE_ITEM, entry.getId());
						callBack.onFragmentOperation(getTag(), bundle);
					}
				}
			});
		} else {
			btnDelete.setVisibility(View.GONE);
		}
		// An edited entry that already has images shows them in slots straight away.
		if (entry.getImages() != null) {
			updateImages();
		}
		// The font file is loaded from assets at "fonts/" plus the font name from Settings, and
		// setFont applies it to the whole view tree.
		setFont((ViewGroup) layout.getRootView(),
				Typeface.createFromAsset(getActivity().getAssets(), "fonts/"
						+ settings.getFont()));
		return layout;
	}

	/**
	 * Every path sends BUNDLE_OPERATION_BACK. The entry is attached as BUNDLE_ITEM only when the
	 * text or the images, date or colour differ from the stored entry. Text of one character or
	 * less in both fields counts as empty. equalsIgnoreCase makes case-only edits count as
	 * unchanged, and a null stored subject or body always counts as changed.
	 */
	public void askForSave() {
		// The comparison below does not copy the field text into the entry. The attached entry
		// carries the subject and body as last stored; only saveEntry writes the fields into it.
		// Each swatch click sets colorChanged, so picking the same colour again still counts as a
		// change.
		if (edtSubject.getText().toString().length() > 1 || edtMessage.getText().toString().length() > 1) {
			if (edtSubject.getText().toString().equalsIgnoreCase(entry.getSubject()) && edtMessage.getText().toString().equalsIgnoreCase(entry.getBody()) && !entry.isImagesUpdated() && !dateChanged && !colorChanged) {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			} else {
				if (callBack != null) {
					Bundle bundle = new Bundle();
					bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
					bundle.putParcelable(C.BUNDLE_ITEM, entry);
					callBack.onFragmentOperation(getTag(), bundle);
				}
			}
		} else {
			if (callBack != null) {
				Bundle bundle = new Bundle();
				bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
				callBack.onFragmentOperation(getTag(), bundle);
			}
		}
	}

	/**
	 * Returns the id of the entry on screen. For a new entry this is whatever Entry.newEntry
	 * assigned.
	 */
	public int getCurrentEntryId() {
		return entry.getId();
	}

	/**
	 * Marks the images as changed, creates the list on first use, appends an image tied to the
	 * entry id and shows only the slot that matches the new list size.
	 */
	public void addBitmapPath(String bitmapPath) {
		entry.setImagesUpdated(true);
		if (entry.getImages() == null) {
			entry.setImages(new ArrayList<EntryImage>());
		}
		entry.getImages()
				.add(new EntryImage(bitmapPath, entry.getId()));
		// The new size picks the slot. For example, adding a third image shows img3 with that
		// image, while sizes above five match no case, so no slot changes.
		switch (entry.getImages().size()) {
		case 1:
			img1.setVisibility(View.VISIBLE);
			imageloader.DisplaySquareRoundImage(entry
					.getImages()
					.get(entry.getImages().size() - 1)
					.getBitmapPath(), img1, imageSize);
			break;
		case 2:
			img2.setVisibility(View.VISIBLE);
			imageloader.DisplaySquareRoundImage(entry
					.getImages()
					.get(entry.getImages().size() - 1)
					.getBitmapPath(), img2, imageSize);
			break;
		case 3:
			img3.setVisibility(View.VISIBLE);
			imageloader.DisplaySquareRoundImage(entry
					.getImages()
					.get(entry.getImages().size() - 1)
					.getBitmapPath(), img3, imageSize);
			break;
		case 4:
			img4.setVisibility(View.VISIBLE);
			imageloader.DisplaySquareRoundImage(entry
					.getImages()
					.get(entry.getImages().size() - 1)
					.getBitmapPath(), img4, imageSize);
			break;
		case 5:
			img5.setVisibility(View.VISIBLE);
			imageloader.DisplaySquareRoundImage(entry
					.getImages()
					.get(entry.getImages().size() - 1)
					.getBitmapPath(), img5, imageSize);
			break;
		}
	}

	/**
	 * Removes the image by list equality and then redraws every slot, so later images shift left.
	 * For example, after removing the second of four images, the former third appears in img2 and
	 * img4 is hidden. The list must be non-null here.
	 */
	public void removeBitmap(EntryImage entryImage) {
		entry.setImagesUpdated(true);
		entry.getImages().remove(entryImage);
		updateImages();
	}

	/**
	 * Without a callBack nothing is written or sent. An empty subject field keeps the stored
	 * subject, but the body is always overwritten, even with empty text.
	 */
	public void saveEntry() {
		if (callBack != null) {
			if (edtSubject.getText().toString().length() > 0) {
				entry.setSubject(edtSubject.getText().toString());
			}
			entry.setBody(edtMessage.getText().toString());
			// The image count stored with the entry is 0 when no list exists; otherwise it is the
			// list size.
			if (entry.getImages() == null) {
				entry.setImagesNo(0);
			} else {
				entry.setImagesNo(entry.getImages().size());
			}
			if (isUpdate) {
				// Only updates get an updatedAt stamp, set to the current time in milliseconds.
				entry.setUpdatedAt(new Date().getTime());
				Bundle bundle = new Bundle();
				bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_UPDATE);
				bundle.putParcelable(C.BUNDLE_ITEM, entry);
				callBack.onFragmentOperation(getTag(), bundle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_ADD);
				bundle.putParcelable(C.BUNDLE_ITEM, entry);
				callBack.onFragmentOperation(getTag(), bundle);
			}
		}
	}

	/**
	 * Clears and hides all five slots and then shows and loads one slot per image, so a slot
	 * left over after a removal stays hidden.
	 */
	private void updateImages() {
		// With a null list the slots keep whatever they showed before.
		if (entry.getImages() != null) {
			img1.setImageBitmap(null);
			img1.setVisibility(View.GONE);
			img2.setImageBitmap(null);
			img2.setVisibility(View.GONE);
			img3.setImageBitmap(null);
			img3.setVisibility(View.GONE);
			img4.setImageBitmap(null);
			img4.setVisibility(View.GONE);
			img5.setImageBitmap(null);
			img5.setVisibility(View.GONE);
			// List index i goes into slot i+1. Indexes above four match no case and are not shown.
			for (int i = 0; i < entry.getImages().size(); i++) {
				switch (i) {
				case 0:
					img1.setVisibility(View.VISIBLE);
					imageloader.DisplaySquareRoundImage(entry.getImages()
							.get(i).getBitmapPath(), img1, imageSize);
					break;
				case 1:
					img2.setVisibility(View.VISIBLE);
					imageloader.DisplaySquareRoundImage(entry.getImages()
							.get(i).getBitmapPath(), img2, imageSize);
					break;
				case 2:
					img3.setVisibility(View.VISIBLE);
					imageloader.DisplaySquareRoundImage(entry.getImages()
							.get(i).getBitmapPath(), img3, imageSize);
					break;
				case 3:
					img4.setVisibility(View.VISIBLE);
					imageloader.DisplaySquareRoundImage(entry.getImages()
							.get(i).getBitmapPath(), img4, imageSize);
					break;
				case 4:
					img5.setVisibility(View.VISIBLE);
					imageloader.DisplaySquareRoundImage(entry.getImages()
							.get(i).getBitmapPath(), img5, imageSize);
					break;
				}
			}
		}
	}

	/**
	 * Sets the month offset to zero and starts the calendar from now, labels the date button with
	 * the entry date, and wires the button.
	 */
	private void initCalendar() {
		currentMonthIndex = 0;
		currentCalendar = Calendar.getInstance(Locale.getDefault());
		btnDate.setText(entry.getCreatedAtFormattedForButton());
		btnDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker highlights the entry's stored date. An open colour panel is hidden
				// without animation before the calendar slides in.
				datePicker.markDayAsCurrentDay(new Date(entry.getCreatedAt()));
				if (layColors.getVisibility() == View.VISIBLE) {
					layColors.setVisibility(View.GONE);
				}
				showCalendarPanel();
			}
		});
	}

	/**
	 * The view is made visible before the animation starts so the slide-in is drawn, and any
	 * animation still on the view is dropped first.
	 */
	private void showCalendarPanel() {
		datePicker.setVisibility(View.VISIBLE);
		datePicker.clearAnimation();
		Animation anim = AnimationUtils
				.loadAnimation(getActivity(), R.anim.slide_in_from_top);
		datePicker.setAnimation(anim);
		anim.start();
	}

	/**
	 * The calendar stays visible while it slides out and becomes GONE only when the animation
	 * ends.
	 */
	private void hideCalendarPanel() {
		datePicker.clearAnimation();
		Animation anim = AnimationUtils
				.loadAnimation(getActivity(), R.anim.slide_out_to_top);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				datePicker.setVisibility(View.GONE);
			}
		});
		datePicker.setAnimation(anim);
		anim.start();
	}

	/**
	 * Each of the nine swatches stores its mood colour from C as the entry colour, closes the
	 * panel and repaints the screen. The button face is drawn with the same colour.
	 */
	private void initColorsPanel(View layout) {
		updateColorsForViews();
		// Painting the stored colour at setup is no colour change.
		colorChanged = false;
		// Each swatch background is built with the same helper and arguments as the colour button,
		// but with its own fixed mood colour.
		Button btnColor1 = (Button) layout.findViewById(R.id.btnColor1);
		Drawable drawableColor1 = LayoutShapesHelper
				.getShapeWithTopRoundedCorners(getActivity(),
						Utils.dipToPixels(getActivity(), 35), C.mood_grey,
						getResources().getColor(R.color.grey_color), Color.WHITE);
		btnColor1.setBackgroundDrawable(drawableColor1);
		btnColor1.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				entry.setColor(C.mood_grey);
				hideColorsPanel();
				updateColorsForViews();
			}
		});
		Button btnColor2 = (Button) layout.findViewById(R.id.btnColor2);
		Drawable drawableColor2 = LayoutShapesHelper
				.getShapeWithTopRoundedCorners(getActivity(),
						Utils.dipToPixels(getActivity(), 35), C.mood_olive,
						getActivity().getResources().getColor(
								R.color.grey_color), Color.WHITE);
		btnColor2.setBackgroundDrawable(drawableColor2);
		btnColor2.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				entry.setColor(C.mood_olive);
				hideColorsPanel();
				updateColorsForViews();
			}
		});
		Button btnColor3 = (Button) layout.findViewById(R.id.btnColor3);
		Drawable drawableColor3 = LayoutShapesHelper
				.getShapeWithTopRoundedCorners(getActivity(),
						Utils.dipToPixels(getActivity(), 35), C.mood_green,
						getActivity().getResources().getColor(
								R.color.grey_color), Color.WHITE);
		btnColor3.setBackgroundDrawable(drawableColor3);
		btnColor3.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				entry.setColor(C.mood_green);
				hideColorsPanel();
				updateColorsForViews();
			}
		});
		Button btnColor4 = (Button) layout.findViewById(R.id.btnColor4);
		Drawable drawableColor4 = LayoutShapesHelper
				.getShapeWithTopRoundedCorners(getActivity(),
						Utils.dipToPixels(getActivity(), 35), C.mood_orange,
						getActivity().getResources().getColor(
								R.color.grey_color), Color.WHITE);
		btnColor4.setBackgroundDrawable(drawableColor4);
		btnColor4.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				entry.setColor(C.mood_orange);
				hideColorsPanel();
				updateColorsForViews();
			}
		});
		Button btnColor5 = (Button) layout.findViewById(R.id.btnColor5);
		Drawable drawableColor5 = LayoutShapesHelper
				.getShapeWithTopRoundedCorners(getActivity(),
						Utils.dipToPixels(getActivity(), 35), C.mood_mov,
						getResources().getColor(R.color.grey_color), Color.WHITE);
		btnColor5.setBackgroundDrawable(drawableColor5);
		btnColor5.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				entry.setColor(C.mood_mov);
				hideColorsPanel();
				updateColorsForViews();
			}
		});
		Button btnColor6 = (Button) layout.findViewById(R.id.btnColor6);
		Drawable drawableColor6 = LayoutShapesHelper
				.getShapeWithTopRoundedCorners(getActivity(),
						Utils.dipToPixels(getActivity(), 35), C.mood_pink,
						getResources().getColor(R.color.grey_color), Color.WHITE);
		btnColor6.setBackgroundDrawable(drawableColor6);
		btnColor6.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				entry.setColor(C.mood_pink);
				hideColorsPanel();
				updateColorsForViews();
			}
		});
		Button btnColor7 = (Button) layout.findViewById(R.id.btnColor7);
		Drawable drawableColor7 = LayoutShapesHelper
				.getShapeWithTopRoundedCorners(getActivity(),
						Utils.dipToPixels(getActivity(), 35), C.mood_red,
						getResources().getColor(R.color.grey_color), Color.WHITE);
		btnColor7.setBackgroundDrawable(drawableColor7);
		btnColor7.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				entry.setColor(C.mood_red);
				hideColorsPanel();
				updateColorsForViews();
			}
		});
		Button btnColor8 = (Button) layout.findViewById(R.id.btnColor8);
		Drawable drawableColor8 = LayoutShapesHelper
				.getShapeWithTopRoundedCorners(getActivity(),
						Utils.dipToPixels(getActivity(), 35), C.mood_blue,
						getResources().getColor(R.color.grey_color), Color.WHITE);
		btnColor8.setBackgroundDrawable(drawableColor8);
		btnColor8.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				entry.setColor(C.mood_blue);
				hideColorsPanel();
				updateColorsForViews();
			}
		});
		Button btnColor9 = (Button) layout.findViewById(R.id.btnColor9);
		Drawable drawableColor9 = LayoutShapesHelper
				.getShapeWithTopRoundedCorners(getActivity(),
						Utils.dipToPixels(getActivity(), 35), C.mood_dkgrey,
						getResources().getColor(R.color.grey_color), Color.WHITE);
		btnColor9.setBackgroundDrawable(drawableColor9);
		btnColor9.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Unlike the other swatches, this one starts hiding before setting the colour. The
				// result is the same, because hideColorsPanel only starts an animation.
				hideColorsPanel();
				entry.setColor(C.mood_dkgrey);
				updateColorsForViews();
			}
		});
		// The colour button hides an open calendar at once, without animation, and then slides the
		// palette in.
		btnColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (datePicker.getVisibility() == View.VISIBLE) {
					datePicker.setVisibility(View.GONE);
				}
				showColorsPanel();
			}
		});
	}

	/**
	 * Works like showCalendarPanel: the palette is made visible before its slide-in starts.
	 */
	private void showColorsPanel() {
		layColors.setVisibility(View.VISIBLE);
		layColors.clearAnimation();
		Animation anim = AnimationUtils
				.loadAnimation(getActivity(), R.anim.slide_in_from_top);
		layColors.setAnimation(anim);
		anim.start();
	}

	/**
	 * The palette stays visible while it slides out and becomes GONE in onAnimationEnd.
	 */
	private void hideColorsPanel() {
		layColors.clearAnimation();
		Animation anim = AnimationUtils
				.loadAnimation(getActivity(), R.anim.slide_out_to_top);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layColors.setVisibility(View.GONE);
			}
		});
		layColors.setAnimation(anim);
		anim.start();
	}

	/**
	 * Paints the colour button face and the whole layMain background with the entry colour, and
	 * sets colorChanged. It runs once at setup and again on every swatch click.
	 */
	@SuppressWarnings("deprecation")
	private void updateColorsForViews() {
		Drawable drawableColor = LayoutShapesHelper
				.getShapeWithTopRoundedCorners(getActivity(),
						Utils.dipToPixels(getActivity(), 35),
						entry.getColor(),
						getResources().getColor(R.color.grey_color), Color.WHITE);
		btnColor.setBackgroundDrawable(drawableColor);
		colorChanged = true;
		layMain.setBackgroundColor(entry.getColor());
	}

	/**
	 * The offset is always applied to today, not to the month shown before. Calendar.add carries
	 * over into the year, so in November an offset of 3 gives February of the next year.
	 */
	private void updateCalendar() {
		currentCalendar = Calendar.getInstance(Locale.getDefault());
		currentCalendar.add(Calendar.MONTH, currentMonthIndex);
		datePicker.initializeCalendar(currentCalendar);
	}

	/**
	 * Does nothing when there are no images. Otherwise it recomputes imageSize with a 10dp margin
	 * instead of 5dp, applies square layout params, hides every slot and lets updateImages show
	 * the filled ones again.
	 */
	public void refresh() {
		if (entry != null && entry.getImages() != null
				&& entry.getImages().size() > 0) {
			// For a 1080-pixel display where dipToPixels(10) returns 30, the new side is 1080/5 -
			// 30 = 186 pixels. Later image loads also use this value.
			imageSize = getActivity().getWindowManager().getDefaultDisplay()
					.getWidth()
					/ 5 - Utils.dipToPixels(getActivity(), 10);
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
					imageSize, imageSize);
			// A 2dp margin on every side, so each slot takes 4dp of extra width on top of
			// imageSize.
			imageViewParams.setMargins(Utils.dipToPixels(getActivity(), 2),
					Utils.dipToPixels(getActivity(), 2),
					Utils.dipToPixels(getActivity(), 2),
					Utils.dipToPixels(getActivity(), 2));
			img1.setLayoutParams(imageViewParams);
			img1.setVisibility(View.GONE);
			img2.setLayoutParams(imageViewParams);
			img2.setVisibility(View.GONE);
			img3.setLayoutParams(imageViewParams);
			img3.setVisibility(View.GONE);
			img4.setLayoutParams(imageViewParams);
			img4.setVisibility(View.GONE);
			img5.setLayoutParams(imageViewParams);
			img5.setVisibility(View.GONE);
			updateImages();
		}
	}
}
