/*
 * Turns a flat list of playlists into RecyclerView rows with two extra header rows: one before the
 * leading system playlists and one before the user playlists. getItemViewType scans the list for
 * leading entries that are favorites or have negative ids, and stores where the second header
 * falls in userHeaderPosition. Both ViewHolder kinds then read that field to map adapter positions
 * back to list indexes and to count each section. Row taps and more-button taps are passed on to
 * the PlaylistClickListener.
 */
package com.soltazo.music.ui.playlist.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.pservices.loaders.RecentSongsLoader;
import com.soltazo.music.pservices.loaders.SmartPlaylistLoader;
import com.soltazo.music.ui.base.BaseViewHolder;
import com.soltazo.music.utils.SafeClickListener;
import com.soltazo.music.utils.ToastUtils;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	private Context context;
	/**
	 * Held by reference, so the owner's edits to this list, followed by a notify call, are what
	 * the adapter shows.
	 */
	private List<Playlist> playlists;
	private PlaylistClickListener listener;
	/**
	 * Adapter position of the user-playlists header. It is recomputed on every getItemViewType
	 * call and read by both onBind methods, so binding depends on a view type having been queried
	 * against the current list.
	 */
	private int userHeaderPosition = 0;

	public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistClickListener listener) {
		this.context = context;
		this.playlists = playlists;
		this.listener = listener;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
		} else {
			return new HViewHolder(
					LayoutInflater.from(context).inflate(R.layout.item_playlist_header, parent, false));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 and the position right after the system playlists are section headers
		userHeaderPosition = 1;
		int index = 0;
		// Only a leading run counts. For [favorite, id -1, id -2, user A, user B] the loop stops
		// at index 3 with userHeaderPosition 4, so positions 0 and 4 are headers, 1 to 3 are
		// system rows and 5 and 6 are user rows.
		while (index < playlists.size() && (playlists.get(index).getFavorite() || playlists.get(index).getId() < 0)) {
			index++;
			userHeaderPosition++;
		}

		if (position == 0 || position == userHeaderPosition) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		holder.onBind(position);
	}

	@Override
	public int getItemCount() {
		if (playlists.size() > 0) {
			// Two header rows sit on top of the playlists, giving 7 for five playlists; an empty
			// list shows no headers at all.
			return playlists.size() + 2;
		} else {
			return 0;
		}
	}

	public class ViewHolder extends BaseViewHolder {

		@BindView(R.id.iv_playlist_art)
		ImageView ivPlaylistArt;
		@BindView(R.id.tv_playlist_name)
		TextView tvPlaylistName;
		@BindView(R.id.tv_playlist_info)
		TextView tvPlaylistInfo;
		@BindView(R.id.ib_item_playlist_more)
		ImageButton ibItemPlaylistMore;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@Override
		protected void clear() {
			tvPlaylistName.setText("");
			tvPlaylistInfo.setText("");
		}

		@Override
		public void onBind(final int position) {
			super.onBind(position);
			final Playlist playlist;
			// Rows past the second header skip both headers (position 5 maps to index 3 in the
			// example above); rows before it skip only the first (position 1 maps to index 0).
			if (position > userHeaderPosition) {
				playlist = playlists.get(position - 2);
			} else {
				playlist = playlists.get(position - 1);
			}
			int sSize = 0;
			// Ids -3, -2 and -1 take their count from the recent-songs loader, the smart-playlist
			// loader and the history count respectively; every other playlist counts its own shown
			// songs.
			if (playlist.getId() == -3) {
				sSize = RecentSongsLoader.getSongs(context).size();
			} else if (playlist.getId() == -2) {
				sSize = SmartPlaylistLoader.getSongs(context).size();
			} else if (playlist.getId() == -1) {
				sSize = (int) DataManager.getInstance().getDaoHelper().getSongCountInHistory();
			} else {
				sSize = playlist.getSongShowInPlaylist().size();
			}

			String info = sSize + " ";
			if (sSize <= 1) {
				info += context.getString(R.string.info_song_one);
			} else {
				info += context.getString(R.string.info_song_multi);
			}

			ToastUtils.loadImage(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "",
					R.drawable.ic_img_playlist_default, ivPlaylistArt);
			tvPlaylistName.setText(playlist.getShowedPlaylistName());
			tvPlaylistInfo.setText(info);

			// Listeners are set again on every bind because holders are reused, so each one
			// captures this bind's playlist and position.
			ibItemPlaylistMore.setOnClickListener(view -> {
				if (listener != null) {
					listener.onPlaylistMoreClick(view, playlist, position);
				}
			});

			this.itemView.setOnClickListener(new SafeClickListener() {
				@Override
				public void onSafeClick(View v) {
					if (listener != null) {
						listener.onPlaylistClick(playlist);
					}
				}
			});
		}

	}

	public class HViewHolder extends BaseViewHolder {

		@BindView(com.utility.R.id.title)
		TextView tvTitle;

		public HViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@Override
		protected void clear() {
			tvTitle.setText("");
		}

		@Override
		public void onBind(int position) {
			super.onBind(position);
			if (position == 0) {
				// userHeaderPosition-1 is the number of system playlists and size-userHeaderPosition+1
				// the number of user ones, e.g. 3 and 2 for the five-entry example above.
				tvTitle.setText(context.getString(R.string.s_system_playlists) + " ("+ (userHeaderPosition-1) + ")");
			} else {
				tvTitle.setText(context.getString(R.string.s_user_playlists) + " ("+ (playlists.size()-userHeaderPosition+1) + ")");
			}
		}

	}

}
