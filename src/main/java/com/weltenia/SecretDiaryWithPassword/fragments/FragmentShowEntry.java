/*
 * Displays one diary entry (date, subject, body, header colour and up to five image thumbnails)
 * and lets the user step to neighbouring entries, open an image, edit, delete or go back. The
 * entry starts from the fragment arguments. Prev and next then replace it in the field entry by
 * asking DBAdapter for the next or previous entry, keyed by the current entry's creation time.
 * After each change, prepareEntry and updateImages redraw every view from that field. Edit, delete
 * and image taps only send action codes to the host through callBack. removeBitmap and refresh are
 * public methods that change the thumbnails in place.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.helpers.DBAdapter;
import com.weltenia.SecretDiaryWithPassword.helpers.Utils;
import com.weltenia.SecretDiaryWithPassword.objects.Entry;
import com.weltenia.SecretDiaryWithPassword.objects.EntryImage;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.utils.imageloader.ImageLoader;
import com.utils.toasty.Toasty;

@SuppressLint("NewApi")
public class FragmentShowEntry extends BaseFragment {

	private Button btnUpdateEntry;

	private LinearLayout btnPrev;
	private LinearLayout btnNext;

	private TextView txtDate;
	private TextView txtSubject;
	private TextView txtMessage;

	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;

	private FrameLayout layMain;
	private LinearLayout layHeader;

	/**
	 * Edge length in pixels of each square thumbnail. It is set in onCreateView and recomputed by
	 * refresh.
	 */
	private int imageSize;
	private DBAdapter db;
	/**
	 * The entry on screen. It starts as the argument entry and is replaced on prev/next, so later
	 * taps and getCurrentEntryId refer to whichever entry is showing.
	 */
	private Entry entry;

	private View viLine;

	private ImageLoader imageloader;

	// track if there are images removed
	private boolean isImageRemoved;

	/**
	 * Both parcelables go into the arguments under "entry" and "settings", the keys onCreateView
	 * reads back.
	 */
	public static FragmentShowEntry newInstance(Settings settings,
			Entry entry) {
		FragmentShowEntry frag = new FragmentShowEntry();

		Bundle args = new Bundle();
		args.putParcelable("entry", entry);
		args.putParcelable("settings", settings);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		db = new DBAdapter(getActivity());
		entry = getArguments().getParcelable("entry");
		imageloader = new ImageLoader(getActivity(), C.CACHE_FOLDER);

		View view = inflater.inflate(R.layout.fragment_show_entry, null);
		final Settings settings = getArguments().getParcelable(
				"settings");

		txtDate = (TextView) view.findViewById(R.id.txtDate);
		viLine = view.findViewById(R.id.viLine);

		// A fifth of the display width, using integer division, minus the value Utils.dipToPixels
		// returns for 10. For example, a 1080-pixel-wide display and a helper result of 30 give
		// 1080 / 5 - 30 = 186.
		imageSize = ((getActivity().getWindowManager().getDefaultDisplay()
				.getWidth() / 5) - Utils.dipToPixels(getActivity(), 10));

		layMain = (FrameLayout) view.findViewById(R.id.layMain);
		layHeader = (LinearLayout) view.findViewById(R.id.layHeader);
		txtSubject = (TextView) view.findViewById(R.id.txtSubject);
		txtMessage = (TextView) view.findViewById(R.id.txtMessage);

		LinearLayout layBack = (LinearLayout) view.findViewById(R.id.layBack);
		layBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_BACK);
					// Back also reports, under BUNDLE_ITEM, whether any image was removed while
					// this screen was open.
					params.putBoolean(C.BUNDLE_ITEM, isImageRemoved);
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		// set next button layout
		btnNext = (LinearLayout) view.findViewById(R.id.btnNext);
		// Asks the database for the entry next to the current one by its creation time. On null
		// the current entry stays on screen and a toast is shown instead.
		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// get next entry
				Entry e = db.getNextEntry(entry.getCreatedAt());
				if (e != null) {
					entry = e;
					prepareEntry();
				} else
					Toasty.showToast(getActivity(), Toasty.TYPE_INFO,
							R.string.last);
			}
		});

		// set prev button layout
		btnPrev = (LinearLayout) view.findViewById(R.id.btnPrev);
		// Mirrors next in the other direction, showing the R.string.first toast when nothing comes
		// back.
		btnPrev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// get prev entry
				Entry e = db.getPrevEntry(entry.getCreatedAt());
				if (e != null) {
					entry = e;
					prepareEntry();
				} else
					Toasty.showToast(getActivity(), Toasty.TYPE_INFO,
							R.string.first);
			}
		});

		// A slot is visible only while the list has an image at its index, because updateImages
		// hides the rest. A tap therefore reaches an image that exists in the current entry's
		// list.
		img1 = (ImageView) view.findViewById(R.id.img1);
		img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					// Slot n sends BUNDLE_OPERATION_IMAGE_DETAILS with the image at index n-1 of
					// the current entry's list.
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
					params.putParcelable(C.BUNDLE_ITEM, entry
							.getImages().get(0));
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		img2 = (ImageView) view.findViewById(R.id.img2);
		img2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
					params.putParcelable(C.BUNDLE_ITEM, entry
							.getImages().get(1));
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		img3 = (ImageView) view.findViewById(R.id.img3);
		img3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
					params.putParcelable(C.BUNDLE_ITEM, entry
							.getImages().get(2));
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		img4 = (ImageView) view.findViewById(R.id.img4);
		img4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
					params.putParcelable(C.BUNDLE_ITEM, entry
							.getImages().get(3));
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		img5 = (ImageView) view.findViewById(R.id.img5);
		img5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_IMAGE_DETAILS);
					params.putParcelable(C.BUNDLE_ITEM, entry
							.getImages().get(4));
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		btnUpdateEntry = (Button) view.findViewById(R.id.btnUpdateEntry);
		btnUpdateEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The whole entry is sent, so the listener sees the image list as shown on screen,
				// including any removals made through removeBitmap.
				Bundle params = new Bundle();
				// Sends BUNDLE_OPERATION_UPDATE with the current entry, which carries the
				// images-updated flag if removeBitmap ran.
				params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_UPDATE);
				params.putParcelable(C.BUNDLE_ITEM, entry);
				callBack.onFragmentOperation(getTag(), params);
			}
		});

		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					Bundle params = new Bundle();
					params.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_DELETE);
					// Only the id is sent for deletion. It is taken from the entry now on screen,
					// which after prev/next may differ from the argument entry.
					params.putInt(C.BUNDLE_ITEM, entry.getId());
					callBack.onFragmentOperation(getTag(), params);
				}
			}
		});

		// Must run after all views are looked up, since prepareEntry and updateImages write to
		// txtDate, btnUpdateEntry and the five image slots.
		prepareEntry();

		final Typeface fontFromAsset = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/" + settings.getFont());
		setFont((ViewGroup) view.getRootView(), fontFromAsset);

		return view;
	}

	/**
	 * Redraws the text and header from the field entry, then rebuilds the thumbnails. The grey,
	 * green and orange colours get dark header text and the dark edit-button background; every
	 * other colour gets the light ones.
	 */
	private void prepareEntry() {
		txtDate.setText(entry.getCreatedAtFormattedForButton());

		// A null subject or body clears the text of the entry shown before.
		txtSubject.setText(entry.getSubject());
		layHeader.setBackgroundColor(entry.getColor());
		txtMessage.setText(entry.getBody());

		// change text header to dark
		if (entry.getColor() == C.mood_grey || entry.getColor() == C.mood_green
				|| entry.getColor() == C.mood_orange) {
			txtDate.setTextColor(getResources().getColor(R.color.header_dark));
			txtSubject.setTextColor(getResources()
					.getColor(R.color.header_dark));
			btnUpdateEntry.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sel_edit_dark_button));
		} else {
			txtDate.setTextColor(getResources().getColor(R.color.header_light));
			txtSubject.setTextColor(getResources().getColor(R.color.header_light));
			btnUpdateEntry.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.sel_edit_button));
		}

		updateImages();
	}

	/**
	 * Returns the id of the entry now displayed, which follows prev/next rather than the entry
	 * passed to newInstance.
	 */
	public int getCurrentEntryId() {
		return entry.getId();
	}

	/**
	 * Shows the entry's images in order, one per slot. When the image list is null it only hides
	 * the slots.
	 */
	private void updateImages() {
		if (entry.getImages() != null) {
			// Clearing and hiding all five first keeps images from the previous entry, or a removed
			// one, from lingering in slots that are not reloaded.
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

			// Indices past 4 match no case, so a list with seven images shows five and the rest
			// stay off screen. An empty list leaves all slots hidden.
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
		} else {
			// Unlike the branch above, bitmaps are not cleared here, so the hidden views keep
			// whatever they last held.
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);
			img5.setVisibility(View.GONE);
		}
	}

	/**
	 * Records the removal twice: isImageRemoved is reported by Back, and the entry's
	 * images-updated flag travels with Update. Prev/next do not reset isImageRemoved, so once set
	 * it stays true for this fragment instance.
	 */
	public void removeBitmap(EntryImage bitmap) {
		isImageRemoved = true;
		entry.setImagesUpdated(true);
		// List.remove(Object) takes out the first element equal to bitmap, as EntryImage defines
		// equality, and the later images move down one index. For example, removing the second of
		// four images leaves three, shown in slots 1 to 3.
		entry.getImages().remove(bitmap);
		
		updateImages();
	}

	/**
	 * Recomputes the thumbnail size from the current display width and gives all five slots that
	 * square size. Each side gets the margin Utils.dipToPixels returns for 2. The slots are then
	 * hidden, and updateImages shows the ones the entry still fills.
	 */
	public void refresh() {
		imageSize = (getActivity().getWindowManager().getDefaultDisplay()
				.getWidth() / 5) - Utils.dipToPixels(getActivity(), 10);
		// A single LayoutParams instance is shared by all five image views.
		LayoutParams lp = new LayoutParams(imageSize, imageSize);
		lp.setMargins(Utils.dipToPixels(getActivity(), 2),
				Utils.dipToPixels(getActivity(), 2),
				Utils.dipToPixels(getActivity(), 2),
				Utils.dipToPixels(getActivity(), 2));
		img1.setLayoutParams(lp);
		img1.setVisibility(View.GONE);
		img2.setLayoutParams(lp);
		img2.setVisibility(View.GONE);
		img3.setLayoutParams(lp);
		img3.setVisibility(View.GONE);
		img4.setLayoutParams(lp);
		img4.setVisibility(View.GONE);
		img5.setLayoutParams(lp);
		img5.setVisibility(View.GONE);

		updateImages();
	}
}
