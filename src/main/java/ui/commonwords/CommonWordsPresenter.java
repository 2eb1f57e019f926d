/*
 * Holds the common-word list, loads it page by page, deletes a word on the server, and hands a
 * chosen word to the view. words collects items from every page since the last refresh, while
 * wordList holds the latest page response, which is also sent back as the request state for the
 * next fetch. refresh nulls that response's word field so the shared callback knows to empty the
 * list before adding; loadMore skips the request once the last page is reached.
 */
package ui.commonwords;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.bean.FastWord;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class CommonWordsPresenter extends SessionPresenter {

	private CommonWordsView view;
	private UserProtocolApi controller;
	private List<FastWord> words;
	private FastWordListP wordList;

	public CommonWordsPresenter(CommonWordsView iCommonWords) {
		this.view = iCommonWords;
		controller = ControllerManager.getUserApi();
		words = new ArrayList<>();
		wordList = new FastWordListP();
	}

	@Override
	public BaseView getIView() {
		return view;
	}

	public void refresh() {
		wordList.setFast_words(null);
		controller.fetchFastWords(wordList, listCallback);
	}

	public void loadMore() {
		if (wordList.isLastPaged()) {
			// The view is still told loading is done even though no fetch happens.
			view.requestDataFinish();
			return;
		}
		controller.fetchFastWords(wordList, listCallback);
	}

	/**
	 * Shared by refresh and loadMore, so the two differ only in what wordList held when the
	 * request went out.
	 */
	RequestDataCallback<FastWordListP> listCallback = new RequestDataCallback<FastWordListP>(false, true, this) {
		public void dataCallback(FastWordListP fetchWordP) {
			handleResult(fetchWordP);
		}

		public void handleResult(FastWordListP fetchWordP) {
			// Signalled before any check, so a rejected or failed response still ends the loading
			// state.
			view.requestDataFinish();
			if (!checkCallbackData(fetchWordP, false))
				return;
			if (fetchWordP.isErrorNone()) {
				// a cleared page means the list was refreshed
				if (wordList.getFast_words() == null) {
					words.clear();
				}
				// The new response becomes the page state; for example a refresh returning 5 words
				// leaves words at 5, and a loadMore returning 3 more brings it to 8.
				wordList = fetchWordP;
				if (fetchWordP.getFast_words() != null)
					words.addAll(fetchWordP.getFast_words());
				view.onListUpdated(words.isEmpty());
			} else {
				view.showToast(fetchWordP.getError_reason());
			}
		}
	};

	public List<FastWord> getWords() {
		return words;
	}

	public FastWord getWord(int position) {
		try {
			// A negative or too-large position yields null instead of an exception, and every
			// caller checks for null.
			return words.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	public void deleteWord(int position) {
		FastWord word = getWord(position);
		if (word == null)
			return;
		requestDelete(position, word.getId());
	}

	public void selectWord(int position) {
		FastWord word = getWord(position);
		if (word == null)
			return;
		view.onWordSelected(word);
	}

	public FastWordListP getWordListP() {
		return wordList;
	}

	public void requestDelete(final int position, int fastId) {
		controller.deleteFastWord(fastId, new RequestDataCallback() {
			@Override
			public void dataCallback(Object object) {
				handleDelete((BaseProtocol) object);
			}

			public void handleDelete(BaseProtocol baseProtocol) {
				if (checkCallbackData(baseProtocol, false)) {
					if (baseProtocol.isErrorNone()) {
						// Removes by the position captured when the delete was requested, not by
						// id.
						words.remove(position);
						view.onListUpdated(words.isEmpty());
					}
					// The server's reason text is shown whether or not the delete succeeded.
					view.showToast(baseProtocol.getError_reason());
				}
			}
		});
	}
}
