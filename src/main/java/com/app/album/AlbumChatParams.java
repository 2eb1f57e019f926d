/*
 * Carries the parameters for an album-related chat form in one of two shapes: a list of albums
 * from the first constructor, or an album id with string items, a selection and a flag from the
 * second. getItems returns idList when it has entries, else items when it has entries, else null.
 * isEmpty is true only when idList, items and albums are all null or empty.
 */
package com.app.album;

import com.app.model.form.Form;
import com.app.model.protocol.bean.Album;

import java.util.List;

public class AlbumChatParams extends Form {

	private String title;
	private String content;
	private String[] items;
	private List<Album> albums;
	private boolean flag;
	/**
	 * Starts at 0, and selectedId starts at -1; the album-list constructor leaves selectedId at
	 * -1.
	 */
	private int position = 0;
	private int selectedId = -1;
	private List<String> idList;
	private String albumId;
	private int type;

	public AlbumChatParams(int type, String title, int position, List<Album> albums) {
		super();
		this.type = type;
		this.title = title;
		this.position = position;
		this.albums = albums;
	}

	/**
	 * Called with no trailing items, varargs gives an empty array, so getItems returns null for
	 * it.
	 */
	public AlbumChatParams(int type, String albumId, String title, boolean flag, int selectedId, String content, int position, String... items) {
		super();
		this.title = title;
		this.content = content;
		this.items = items;
		this.flag = flag;
		this.position = position;
		this.selectedId = selectedId;
		this.albumId = albumId;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String[] getItems() {
		// Example: idList ["7","9"] with items ["1"] returns ["7","9"]; items are used only when
		// idList is null or empty.
		if (null != idList && !idList.isEmpty()) {
			// Sized to the list so toArray fills this array rather than allocating another.
			String[] a = new String[idList.size()];
			a = idList.toArray(a);
			return a;
		}
		if (null != items && items.length > 0) {
			return items;
		}
		return null;

	}

	public boolean isEmpty() {
		boolean ret = true;
		if (null != idList && !idList.isEmpty()) {
			ret = false;
		}
		if (null != items && items.length >= 1) {
			ret = false;
		}
		if (null != albums && !albums.isEmpty()) {
			ret = false;
		}
		return ret;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPosition() {
		return position;
	}

	public List<Album> getAlbums() {
		return albums;
	}

	public int getSelectedId() {
		return selectedId;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
