/*
 * Builds and serves the list of profile rows for a profile screen, tracks how complete the user's
 * profile is, and sends edited fields to the server. loadUser fills items once, either as editable
 * rows for the session user or as rows for another user that include only filled fields.
 * requestOptions loads choice lists and per-field scores; completeItem then raises the completion
 * figure as fields are filled in. Edits collect in formParams, which submitUserInfo sends
 * directly, or which uploadAvatar uses after uploading the image files on a worker thread.
 */
package app.editinfo;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.OptionScore;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.controller.UserProtocolApi;
import com.app.util.MLog;
import com.app.util.StringUtil;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 编辑资料Presenter
 * 
 */
public class EditInfoPresenter extends SessionPresenter {

	/**
	 * Receives notices, progress and results from the network callbacks.
	 */
	private EditInfoView view;
	/**
	 * Set only when another user's profile is loaded; while it is null, the presenter treats the
	 * screen as the session user's own.
	 */
	private User user;

	private UserProtocolApi controller;

	/**
	 * Each build method appends here without clearing, so filling it twice would repeat the rows.
	 */
	private List<EditInfoB> items;
	private UserOptionP userOption;

	/**
	 * Per-field scores keyed by form key, kept from the last options response that carried scores;
	 * completeItemSilently updates these entries in place.
	 */
	private HashMap<String, OptionScore> profileScores;

	/**
	 * Parameters stored to be uploaded to server
	 */
	private Hashtable<String, String> formParams = new Hashtable<>();

	/**
	 * Also used as a row index by getCurrentItem.
	 */
	public int mode; // 状态

	public EditInfoPresenter(EditInfoView view) {
		this.view = view;
		controller = ControllerManager.getUserApi();
		items = new ArrayList<>();
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	/**
	 * Load the items for the given user
	 * 
	 * @param user
	 */
	public void loadUser(User user) {
		// A null argument or one with the session user's id shows the editable own-profile rows;
		// any other user gets the filtered rows.
		if (user == null || user.getId() == getSessionUser().getId()) {
			buildEditItems(getSessionUser());
		} else {
			this.user = user;
			buildUserItems(this.user);
		}
	}

	// 设置为编辑模式
	public void enterEditMode() {
		mode = 1;
	}

	/**
	 * 构造编辑资料item
	 * 
	 * @param user2
	 */
	private void buildEditItems(User user2) {
		// Type-1 entries head each group, and the rows after them belong to that group until the
		// next type-1 entry.
		items.add(new EditInfoB(1, "我的头像", user2.getSub_avatar_title()));
		items.add(new EditInfoB(5, "头像", "avatar", user2.getAvatar_url(), true));

		items.add(new EditInfoB(1, "我的相册", user2.getSub_album_title()));
		items.add(new EditInfoB(6, "相册", "album", user2.getAvatar_url()));

		items.add(new EditInfoB(1, "封面视频", ""));
		items.add(new EditInfoB(7, "封面视频", "cover", user2.getCover_url(), true));

		items.add(new EditInfoB(1, "交友宣言", user2.getSub_audio_title()));
		items.add(new EditInfoB(2, "交友宣言", "", true, false, true));

		items.add(new EditInfoB(1, "基本资料", user2.getSub_base_profile_title()));
		items.add(new EditInfoB(3, "昵称", "nickname", user2.getNickname()));
		items.add(new EditInfoB(3, "性别", user2.getSex_text(), false, false, true));
		items.add(new EditInfoB(3, "年龄", "age", user2.getAge_text()));
		items.add(new EditInfoB(3, "家乡", "home", user2.getHome_province_name() + " "
				+ user2.getHome_city_name()));
		items.add(new EditInfoB(3, "所在地", user2.getCity_name(), false, false, true));
		items.add(new EditInfoB(3, "职业", "occupation", user2.getOccupation()));
		// The fifth argument is picked by sex: "170cm" when getSex() is 1, otherwise "160cm";
		// weight below uses "60kg" and "50kg" the same way.
		items.add(new EditInfoB(3, "身高", "height", user2.getHeight_text(),
				user2.getSex() == 1 ? "170cm" : "160cm"));
		items.add(new EditInfoB(3, "体重", "weight", user2.getWeight_text(),
				user2.getSex() == 1 ? "60kg" : "50kg"));
		items.add(new EditInfoB(3, "体型", "physique", user2.getPhysique()));
		items.add(new EditInfoB(3, "魅力部位", "attractive_part", user2.getAttractive_part()));
		items.add(new EditInfoB(3, "年收入", "income", user2.getIncome()));
		items.add(new EditInfoB(3, "学历", "education", user2.getEducation()));
		items.add(new EditInfoB(3, "情感状态", "marriage", user2.getMarriage()));
		items.add(new EditInfoB(3, "内心独白", "monologue", user2.getMonologue()));

		items.add(new EditInfoB(1, "我的标签"));
		// The first colour is passed to setColor on the user's tag list before that list goes into
		// the row.
		items.add(new EditInfoB(4, R.mipmap.icon_tag_personal, "personal_tags", "个性标签",
				"我的个性标签", user2.getPersonal_tags().setColor("#F8F1CB", "#CA9251"), false));

		items.add(new EditInfoB(1, "兴趣爱好"));
		items.add(new EditInfoB(4, R.mipmap.icon_tag_sports, "sports", "运动", "我喜欢的运动", user2
				.getSports().setColor("#DBF7FF", "#51A8CA"), true));
		items.add(new EditInfoB(4, R.mipmap.icon_tag_musics, "musics", "音乐", "我喜欢的音乐", user2
				.getMusics().setColor("#FFDBDB", "#CA5172"), true));
		items.add(new EditInfoB(4, R.mipmap.icon_tag_foots, "foots", "美食", "我喜欢的美食", user2
				.getFoots().setColor("#FFE6DB", "#CA7251"), true));
		items.add(new EditInfoB(4, R.mipmap.icon_tag_movies, "movies", "电影", "我喜欢的电影", user2
				.getMovies().setColor("#DBE2FF", "#5169CA"), true));
		items.add(new EditInfoB(4, R.mipmap.icon_tag_books, "books", "书籍和动漫",
				"我喜欢的书籍和动漫", user2.getBooks().setColor("#DBFFF1", "#73B988"), true));
		items.add(new EditInfoB(4, R.mipmap.icon_tag_tours, "tours", "旅行足迹", "我的旅行足迹",
				user2.getTours().setColor("#DBF7FF", "#73ABB9"), false));

		items.add(new EditInfoB(1, "深入了解"));
		items.add(new EditInfoB(3, "居住情况", "living", user2.getLiving()));
		items.add(new EditInfoB(3, "婚前同居", "cohabitation", user2.getCohabitation()));
		items.add(new EditInfoB(3, "接受约会", "appointment", user2.getAppointment()));
		items.add(new EditInfoB(3, "是否购房", "house", user2.getHouse()));
		items.add(new EditInfoB(3, "是否购车", "car", user2.getCar()));
	}

	/**
	 * 构造他人资料的item
	 * 
	 * @param user2
	 */
	private void buildUserItems(User user2) {
		// This header is added unconditionally, while the rows after it appear only when their
		// text is non-empty.
		addIfFilled(new EditInfoB(1, "基本资料"), false, false);
		addIfFilled(new EditInfoB(3, "昵称", user2.getNickname(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "性别", user2.getSex_text(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "年龄", user2.getAge_text(), false, false, true), true, false);
		// Joins province and city with a space and skips either part that is empty; the row is
		// added only if something remains.
		String home = "";
		if (!TextUtils.isEmpty(user2.getHome_province_name())) {
			home = user2.getHome_province_name();
		}

		if (!TextUtils.isEmpty(user2.getHome_city_name())) {
			home += " " + user2.getHome_city_name();
		}
		if (!TextUtils.isEmpty(home)) {
			addIfFilled(new EditInfoB(3, "家乡", home, false, false, true), true, false);
		}
		addIfFilled(new EditInfoB(3, "所在地", user2.getCity_name(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "职业", user2.getOccupation(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "身高", user2.getHeight_text(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "体重", user2.getWeight_text(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "体型", user2.getPhysique(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "魅力部位", user2.getAttractive_part(), false, false, true),
				true, false);
		addIfFilled(new EditInfoB(3, "年收入", user2.getIncome(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "学历", user2.getEducation(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "情感状态", user2.getMarriage(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "内心独白", user2.getMonologue(), false, false, true), true, false);

		// 我的标签
		int tagSectionStart = items.size();
		EditInfoB tagname = new EditInfoB(1, "我的标签");
		// Each group header is added first, and removed again if no child row follows it. For
		// example, if checkPoint is 12 and no tag list has entries, size stays 12 and the header
		// goes.
		addIfFilled(tagname, false, false);
		int checkPoint = items.size();
		addIfFilled(new EditInfoB(4, R.mipmap.icon_tag_personal, "我的个性标签", user2
				.getPersonal_tags().setColor("#F8F1CB", "#CA9251"), false, false), true, true);
		if (checkPoint == items.size()) {
			items.remove(tagname);
		}

		EditInfoB lovename = new EditInfoB(1, "兴趣爱好");
		addIfFilled(lovename, false, false);
		checkPoint = items.size();
		addIfFilled(
				new EditInfoB(4, R.mipmap.icon_tag_sports, "运动", user2.getSports().setColor(
						"#DBF7FF", "#51A8CA"), false, true), true, true);
		addIfFilled(
				new EditInfoB(4, R.mipmap.icon_tag_musics, "我喜欢的音乐", user2.getMusics().setColor(
						"#FFDBDB", "#CA5172"), false, true), true, true);
		addIfFilled(
				new EditInfoB(4, R.mipmap.icon_tag_foots, "我喜欢的美食", user2.getFoots().setColor(
						"#FFE6DB", "#CA7251"), false, true), true, true);
		addIfFilled(
				new EditInfoB(4, R.mipmap.icon_tag_movies, "我喜欢的电影", user2.getMovies().setColor(
						"#DBE2FF", "#5169CA"), false, true), true, true);
		addIfFilled(new EditInfoB(4, R.mipmap.icon_tag_books, "我喜欢的书籍和动漫", user2.getBooks()
				.setColor("#DBFFF1", "#73B988"), false, true), true, true);
		addIfFilled(
				new EditInfoB(4, R.mipmap.icon_tag_tours, "我的旅行足迹", user2.getTours().setColor(
						"#DBF7FF", "#73ABB9"), false, false), true, true);
		if (checkPoint == items.size()) {
			items.remove(lovename);
		}

		// Example: with 10 rows before the tags, and a header plus two sport and music rows added,
		// size is 13 > 10, so tagStartIndex becomes 10. If both tag groups were dropped, it stays
		// -1.
		if (items.size() > tagSectionStart) {
			tagStartIndex = tagSectionStart;
		}

		EditInfoB loveBefore = new EditInfoB(1, "深入了解");
		addIfFilled(loveBefore, false, false);
		checkPoint = items.size();

		addIfFilled(new EditInfoB(3, "居住情况", user2.getLiving(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "婚前同居", user2.getCohabitation(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "接受约会", user2.getAppointment(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "是否购房", user2.getHouse(), false, false, true), true, false);
		addIfFilled(new EditInfoB(3, "是否购车", user2.getCar(), false, false, true), true, false);
		if (checkPoint == items.size()) {
			items.remove(loveBefore);
		}
	}

	/**
	 * -1 means no tag group is shown.
	 */
	private int tagStartIndex = -1;

	public int getTagStartIndex() {
		return tagStartIndex;
	}

	/**
	 * add Filled only.<br>
	 * Only if the check condition is true and content of item is filled
	 * 
	 * @param item
	 * @param check
	 * @param isTagItem
	 *            is item of tag type.
	 */
	private void addIfFilled(EditInfoB item, boolean check, boolean isTagItem) {
		// Unchecked items, such as headers, are always added. Tag items need a non-null, non-empty
		// tag list. Other items need non-empty content.
		if (!check) {
			items.add(item);
			return;
		}
		if (isTagItem) {
			// tag item, check the tagData list.
			if (item.getTagData() != null && item.getTagData().getList() != null && item.getTagData().getList().size() > 0) {
				items.add(item);
			}
		} else {
			if (!TextUtils.isEmpty(item.getContent())) {
				items.add(item);
			}
		}
	}

	/**
	 * Get edit items
	 */
	public List<EditInfoB> getItems() {
		return items;
	}

	public EditInfoB getItem(int i) {
		// Out-of-range positions, including negative ones, give null instead of throwing.
		if (i < 0 || i >= items.size()) {
			return null;
		}
		return items.get(i);
	}

	/**
	 * 取选项数据
	 */
	public void requestOptions() {
		controller.fetchUserOption("", new RequestDataCallback<UserOptionP>() {

			@Override
			public void dataCallback(UserOptionP object) {
				handleOptions(object);
			}

			public void handleOptions(UserOptionP optionP) {
				// Returns early when checkCallbackData rejects the response.
				if (!checkCallbackData(optionP, false)) {
					return;
				}
				if (optionP.isErrorNone()) {
					userOption = optionP;
					// Scores and the progress notice apply only to the own-profile screen.
					if (user == null) {
						view.onNotice(optionP.getInformation_progress_text());
						applyProfileScores(optionP);
					}
				}
			}
		});
	}

	/**
	 * 给各项分数 打分数
	 * 
	 * @param optionP
	 */
	private void applyProfileScores(UserOptionP optionP) {
		// completion is taken from the server even when no per-field scores come back.
		HashMap<String, OptionScore> scores = optionP.getProfile_scores();
		completion = optionP.getInformation_progress();
		if (scores == null) {
			return;
		}
		profileScores = scores;
		final String TAG = "shizhe";
		// Sums each field's current score into a per-type total. max_score comes from the first
		// field seen for that type. Totals add onto any entries already in totalScores.
		for (Map.Entry<String, OptionScore> entry : scores.entrySet()) {
			MLog.i(TAG, entry.getKey() + " ==> " + entry.getValue());
			OptionScore total = totalScores.get(entry.getValue().getType());
			if (total == null) {
				total = new OptionScore();
				total.setType(entry.getValue().getType());
				total.setMax_score(entry.getValue().getMax_score());
				totalScores.put(entry.getValue().getType(), total);
			}
			total.setTotal(entry.getValue().getCurrent_score() + total.getTotal());
		}

		MLog.d(TAG, "================================");

		for (Map.Entry<String, OptionScore> entry : totalScores.entrySet()) {
			MLog.d(TAG, entry.getKey() + " ==> " + entry.getValue());
		}
	}

	/**
	 * 改变分数
	 * 
	 * @param key
	 */
	public void completeItem(String key) {
		completeItemSilently(key, false);
	}

	/**
	 * Despite isSilent, the notice below is shown on every path that gets past the early returns.
	 */
	public void completeItemSilently(String key, boolean isSilent) {

		if (profileScores == null) {
			return;
		}
		final OptionScore score = profileScores.get(key);

		if (score == null || TextUtils.isEmpty(score.getType())) {
			return;
		}
		OptionScore total = totalScores.get(score.getType());
		if (total == null) {
			return;
		}
		// A field whose current score already equals or exceeds its score has been counted, so
		// repeated calls for the same key change nothing.
		if (score.getCurrent_score() >= score.getScore()) {
			// 已经加过分
			return;
		}
		// Completion grows only up to the type's max. Example: total 8, max 10, score 5 gives t =
		// 13 > 10, so completion gains 10 - 8 = 2. A later score of 3 gives m = 10 - 13 < 0, so
		// nothing is added. The total is still raised either way.
		int t = total.getTotal() + score.getScore();
		if (t > total.getMax_score()) {
			int m = total.getMax_score() - total.getTotal();
			if (m > 0) {
				completion += m;
			}
		} else {
			completion += score.getScore();
		}
		total.setTotal(t);
		score.setCurrent_score(score.getScore());

		// The shown percentage is capped at 100, but completion itself is not.
		view.onNotice(String.format("资料完成度%d", Math.min(completion, 100)) + "%");
	}

	/**
	 * 用户选项数据
	 * 
	 * @return
	 */
	public UserOptionP getUserOption() {
		return userOption;
	}

	/**
	 * Profile completion percentage from the server, raised locally by completeItemSilently.
	 */
	int completion = 0;

	/**
	 * Passes a click on the row at position on to the view.
	 */
	public void onItemClick(int position) {
		view.onItemClick(position);
	}

	/**
	 * Per-type sums of field scores. Each entry's max_score caps how much completion that type can
	 * add.
	 */
	private HashMap<String, OptionScore> totalScores = new HashMap<>();

	// Reads a list from the option data through its getter named after the given key
	@SuppressWarnings("unchecked")
	public List<String> getOptions(String typeUpper) {
		// Null until a successful options response has arrived.
		if (userOption == null) {
			return null;
		}
		Class<?> cls = userOption.getClass();
		java.lang.reflect.Method m;
		try {
			// The key is passed through StringUtil.capitalize and prefixed with "get".
			// getDeclaredMethod finds only methods declared on the option class itself, not
			// inherited ones. A missing method or a failed cast or invocation returns null.
			m = cls.getDeclaredMethod("get" + StringUtil.capitalize(typeUpper));
			return (List<String>) m.invoke(userOption);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Callers put edited values into this live table. It is sent as-is on submit and read by the
	 * upload thread.
	 */
	public Hashtable<String, String> getFormParams() {
		return formParams;
	}

	/**
	 * 提交信息到服务器
	 */
	public void submitUserInfo() {
		// Progress stays visible until the callback calls requestDataFinish, which runs before the
		// response is checked.
		view.showProgress();
		controller.updateUserInfo(formParams, new RequestDataCallback<User>() {

			@Override
			public void dataCallback(User user) {
				handleUser(user);
			}

			public void handleUser(User u) {
				view.requestDataFinish();
				if (!checkCallbackData(u, false)) {
					return;
				}
				if (u.isErrorNone()) {
					view.returnResult();
				} else {
					view.showToast(u.getError_reason());
				}
			}
		});
	}

	/**
	 * 上传头像
	 */
	public void uploadAvatar() {
		view.showProgress(R.string.loading, false, true);
		// The uploads block, so they run off the calling thread; submitUserInfo is then called
		// from this worker thread.
		new Thread(new Runnable() {
			public void run() {
				// Uploads the local file named by the "avatar" value. If this fails, the code only
				// logs it and carries on.
				String oss_url = ControllerManager.getAppDataService().uploadFile(formParams.get("avatar"), "user");
				if (TextUtils.isEmpty(oss_url)) {
					// 无法上传到阿里云
					MLog.i("ansen", "阿里云上传失败");
				}

				// 上传原图
				String imgOriOssUrl = formParams.get("avatar_original_oss_url");
				// The original image is optional. When its upload succeeds, the stored path is
				// replaced by the returned URL; otherwise the old value stays.
				if (!TextUtils.isEmpty(imgOriOssUrl)) {
					String tmpUrl = ControllerManager.getAppDataService().uploadFile(imgOriOssUrl, "user");
					if (!TextUtils.isEmpty(tmpUrl)) {
						formParams.put("avatar_original_oss_url", tmpUrl);
					}
					MLog.d("cody", "===========>" + tmpUrl);
				}

				// 上传主头像
				formParams.put("avatar_oss_url", oss_url);
				submitUserInfo();
			}
		}).start();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public EditInfoB getCurrentItem() {
		// The row whose index equals mode, or null when mode is out of range.
		return getItem(mode);
	}

	public boolean hasAvatar() {
		// True once an avatar path has been put in formParams.
		return !TextUtils.isEmpty(formParams.get("avatar"));
	}

	public User getOtherUser() {
		return user;
	}

	/**
	 * Only rows with a non-empty key can count as changed, so headers and rows without a key are
	 * skipped.
	 */
	public boolean hasChanges() {
		for (EditInfoB item : items) {
			if (TextUtils.isEmpty(item.getKey())) {
				continue;
			}
			if (item.hasChnaged()) {
				return true;
			}
		}
		return false;
	}

	public List<Album> getAlbumsWithoutAvatar() {
		if (getSessionUser() == null || getSessionUser().getAlbums() == null) {
			return null;
		}
		List<Album> albums = getSessionUser().getAlbums();
		// Drops the first album when it is marked as the avatar. This removes it from the list
		// getAlbums returns, and that same list is returned. Null when there is no session user or
		// album list.
		if (!albums.isEmpty() && albums.get(0).isAvatar()) {
			albums.remove(0);
		}
		return albums;
	}
}
