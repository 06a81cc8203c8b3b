/*
 * Lets the user pick a reminder sound from a fixed set of keys. onCreateView asks the server for
 * the saved sound, and soundReminderCallback stores the reply in AppSharedPref, attaches
 * MySoundAdapter and rebuilds mSoundInformationList. The adapter ticks the row whose key matches
 * the stored value, where an empty value means "Default". Tapping a row plays the sound, stores
 * the new key (empty for "Default"), posts it through postSoundReminderCallback and refreshes the
 * application's notification setup.
 */
package com.selbevan.setting.ui;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.network.SoundWebService;
import com.iCancerHelp.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundSettingFragment extends Fragment {

	/**
	 * Keys that are stored and sent to the server. restoreValues pairs each index with
	 * sDisplaySoundName, so the sound_array resource needs at least these nine entries, or the
	 * loop throws ArrayIndexOutOfBoundsException.
	 */
	String sSoundName[] = {"Default", "Alarm Clock", "Asian Rattle", "Beep1",
			"Beep2", "Coin Drop", "Havana Shake", "Rooster", "Telephone" };

	String sDisplaySoundName[] ;

	ListView soundList;

	/**
	 * Shared by the adapter and restoreValues, and it holds the tick flag of each row, so at most
	 * one entry should be true after a tap.
	 */
	ArrayList<Sound> mSoundInformationList = new ArrayList<Sound>();

	public SoundSettingFragment() {
		// Empty constructor required for fragment subclasses
	}

	/**
	 * The player that is currently active, or null; the completion listener nulls it so the next
	 * playSound creates a new one.
	 */
	MediaPlayer mMediaPlayer;

	/**
	 * One row of the list: the key, its label from resources and whether the row is ticked.
	 */
	public class Sound implements Serializable
	{

		private static final long serialVersionUID = 1L;
		String soundName;
		boolean soundStatus;
		private String displaySoundName;

		public String getSoundName() {
			return soundName;
		}

		public void setSoundName(String soundName) {
			this.soundName = soundName;
		}

		public boolean isSoundStatus() {
			return soundStatus;
		}

		public void setSoundStatus(boolean soundStatus) {
			this.soundStatus = soundStatus;
		}

		public String getDisplaySoundName() {
			return displaySoundName;
		}

		public void setDisplaySoundName(String displaySoundName) {
			this.displaySoundName = displaySoundName;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.setting_sound_fragment,
				container, false);

		soundList = rootView.findViewById(R.id.soundlist);
		sDisplaySoundName = getResources().getStringArray(R.array.sound_array);

		// No adapter is set here, so the list stays empty until soundReminderCallback runs.
		SoundWebService.destroy();
		SoundWebService.getInstance(getActivity()).getSoundReminder(true,
				UserPreference.getUserData(getActivity()).getSessionToken(),	
				soundReminderCallback,
				UserPreference.getUserData(getActivity()).getId());
		return rootView;
	}
	
	WebServiceV2.WebServiceCallback soundReminderCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject object) {
			// Replies that arrive after the fragment is detached are dropped, because getActivity
			// would be null. A reply without ReminderSound yields "" from optString, which getView
			// reads as "Default".
			if (object != null && isAdded()) {
				try {
					String savedSound = object.getJSONObject("message")
							.optString("ReminderSound");
					AppSharedPref.setNotificationSound(getActivity(), savedSound);
					soundList.setAdapter(new MySoundAdapter(getActivity()));
					// This refills mSoundInformationList, which the adapter reads on each
					// getCount and getItem call.
					restoreValues();	
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	WebServiceV2.WebServiceCallback postSoundReminderCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject object) {
			try {
				// The toast shows only when success is "1"; a missing success key throws
				// JSONException, which is caught and printed.
				if (object != null && isAdded() && object.getString("success").equals("1")) {
					Toast.makeText(
							getActivity(),
							getActivity().getResources().getString(
									R.string.sound_updated_successfully),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public class MySoundAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public MySoundAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mSoundInformationList.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Sound getItem(int position) {
			return mSoundInformationList.get(position);
		}

		/**
		 * Reuses recycled rows through the ViewHolder kept in the view's tag, so findViewById runs
		 * only for newly inflated rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.setting_sound_list_item,
						null);
				holder.soundName = (TextView) convertView
						.findViewById(R.id.soundName);
				holder.soundChecked = (CheckBox) convertView
						.findViewById(R.id.sound_checked);

				holder.mainLayout = (RelativeLayout) convertView
						.findViewById(R.id.setting_list_parent);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Sound sound = getItem(position);
			holder.soundName.setText(sound.getDisplaySoundName());

			// A row is checked when its key equals the stored sound. The list is redrawn only when
			// that changes the row, so a bind does not start another bind.
			if (!sound.isSoundStatus() && AppSharedPref.getNotificationSound(getActivity()).equals(sound.getSoundName())) {
				sound.setSoundStatus(true);
				notifyDataSetChanged();
			}
			
			// An empty saved sound means the default one is selected
			if(!sound.isSoundStatus() && sound.getSoundName().equals("Default") && AppSharedPref.getNotificationSound(getActivity()).equals("")){
				sound.setSoundStatus(true);
				notifyDataSetChanged();
			}

			final ViewHolder finalHolder = holder;
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every flag is cleared first, so that only the tapped row can end up ticked.
					for (int j = 0; j < mSoundInformationList.size(); j++) {
						getItem(j).setSoundStatus(false);
					}

					playSound(sound.getSoundName());

					Map<String, String> parameter = new HashMap<String, String>();

					JSONObject json = new JSONObject();

					// "Default" is stored and sent as an empty string, which matches the second
					// check in getView.
					if(sound.getSoundName().equalsIgnoreCase("Default")){
						try {
							json.put("ReminderSound", "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AppSharedPref.setNotificationSound(getActivity(), "");
					} else {
						try {
							json.put("ReminderSound", sound.getSoundName());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AppSharedPref.setNotificationSound(getActivity(), sound.getSoundName());
					}

					String jsonString = json.toString();
					Charset.forName("UTF-8").encode(jsonString);
					parameter.put("sound", jsonString);
					SoundWebService.destroy();
					SoundWebService.getInstance(getActivity()).postSoundReminder(true,
							UserPreference.getUserData(getActivity()).getSessionToken(), 
							postSoundReminderCallback, parameter,
							UserPreference.getUserData(getActivity()).getId());
												
					
					// The notification setup is refreshed only when the application object is
					// ICHApplication.
					Application application = (Application) context.getApplicationContext();
					 if (application instanceof ICHApplication){
						 ((ICHApplication) application).setCustomNotification();
					 }
					 

					// Flips the row from what it currently shows. When a ticked "Rooster" is
					// tapped again, its flag becomes false, but the stored value is now "Rooster",
					// so the next bind ticks it again.
					if (finalHolder.soundChecked.getVisibility() == View.VISIBLE) {
						sound.setSoundStatus(false);
						notifyDataSetChanged();
											
					} else {

						sound.setSoundStatus(true);						
						notifyDataSetChanged();
					}

				}

			});

			// INVISIBLE rather than GONE keeps the row the same width whether or not it is ticked.
			if (sound.isSoundStatus()) {
				holder.soundChecked.setVisibility(View.VISIBLE);
			} else {
				holder.soundChecked.setVisibility(View.INVISIBLE);
				sound.setSoundStatus(false);
			}

			return convertView;
		}

		public class ViewHolder {
			RelativeLayout mainLayout;
			TextView soundName;
			CheckBox soundChecked;
		}
	}

	/**
	 * Builds one unchecked Sound per key, in place of any earlier list. getView later marks the
	 * stored one as checked.
	 */
	private void restoreValues() {
		mSoundInformationList.clear();
		for (int i = 0; i < sSoundName.length; i++) {
			Sound objSound = new Sound();
			objSound.setSoundName(sSoundName[i]);
			objSound.setDisplaySoundName(sDisplaySoundName[i]);
			objSound.setSoundStatus(false);
			mSoundInformationList.add(objSound);
		}
	}

	/**
	 * "Default" plays the system notification ringtone; any other key plays a bundled resource
	 * from ICHApplication.returnSoundId. A player that is still playing is stopped, released and
	 * replaced. If MediaPlayer.create returns null, the exception this causes is caught and
	 * printed.
	 */
	public void playSound(String soundName) {
		if (!soundName.equals("Default")) {

			try {
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) { 
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = null;
						mMediaPlayer = MediaPlayer.create(getActivity(),
								ICHApplication.returnSoundId(soundName)); 
					}					
				} else {
					mMediaPlayer = MediaPlayer.create(getActivity(),
							ICHApplication.returnSoundId(soundName)); 
				}

				mMediaPlayer.setLooping(false);
				mMediaPlayer.start(); 

				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.stop();
						mp.release();
						mMediaPlayer = null;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(getActivity()
						.getApplicationContext(), notification);
				r.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
