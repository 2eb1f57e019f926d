/*
 * Callback contract for UI events around chats, families, voice rooms, gifts, red packets, sharing
 * and user forms. Most methods have empty default bodies, so an implementer overrides only the
 * events it handles, and an event it does not override is silently dropped. Ten methods have no
 * default and must be implemented by every listener. Because of that, the interface cannot be
 * implemented with a lambda.
 */
package com.app.controller;

import com.app.album.AlbumChatParams;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomPrepare;

public interface UiEventListener {

	/**
	 * Because this body is an empty default, adding another defaulted event leaves existing
	 * implementers compiling unchanged. Adding an abstract one would break every implementer.
	 */
	default void onLoadData() {
	}

	default void onLazyLoad() {
	}

	default void onTypesQuery() {
	}

	default void onListenersInit() {
	}

	default void onFormSubmitted() {
	}

	default void onStateRestored() {
	}

	default void onUrlChanged() {
	}

	default void onUsersInfoQuery() {
	}

	/**
	 * This is the first of the ten abstract methods; the rest are onRedPacket, onUserListChanged,
	 * onVoiceRoomLeft, onTextRefresh, onUserRefresh, onTextAction, onUserDetailUpdate,
	 * onDataLoaded and onUserSelected.
	 */
	void onVoiceRoomClosed();

	default void onMessageAccepted() {
	}

	default void onPlayerUpdated() {
	}

	default void onStopStatus() {
	}

	default void onMessageReceived(String chatMessage) {
	}

	default void onMessageHandled(String chatMessage) {
	}

	default void onStatusRequested() {
	}

	void onRedPacket();

	void onUserListChanged();

	default void onDataRefreshed() {
	}

	void onVoiceRoomLeft();

	default void onUserViewInit() {
	}

	default void onTeamShown() {
	}

	/**
	 * onIntAction, onIntEvent, onIntRefresh and onChatIndex all take a single int. Overriding one
	 * does not handle the others, so each must be overridden separately.
	 */
	default void onIntAction(int index) {
	}

	void onTextRefresh(String text);

	void onUserRefresh();

	default void onStatusReturned() {
	}

	default void onModeToggled() {
	}

	default void onGiftPanelShown() {
	}

	void onTextAction(String messageId);

	default void onVideoRoomChanged(String videoRoomId) {
	}

	default void onApplyAgreed() {
	}

	default void onViewReady() {
	}

	default void onServiceShown() {
	}

	/**
	 * onFamilyAction, onFamily, onFamilyRefresh and onChatFamily all share a Family parameter.
	 * Each is a separate method, so a listener must override every one it needs.
	 */
	default void onFamilyAction(Family family) {
	}

	default void onMessageSent() {
	}

	default void onRequestSucceeded() {
	}

	default void onGiftInfoReceived() {
	}

	default void onPacketSucceeded() {
	}

	default void onRoomInfoSaved() {
	}

	/**
	 * The UserForm callbacks are onUserFormAction, onUserFormSubmit, onChatUserForm,
	 * onUserFormUpdate and onUserFormRefresh. They are independent, and any left unoverridden does
	 * nothing.
	 */
	default void onUserFormAction(UserForm storageBean) {
	}

	default void onIntStringAction(int videoState, String filePath) {
	}

	default void onHistoryRequested() {
	}

	default void onLotListRequested() {
	}

	default void onUserTagChanged(String pairId) {
	}

	default void onAwardShown() {
	}

	default void onServiceHidden() {
	}

	default void onPanelHidden() {
	}

	default void onReturnClicked() {
	}

	default void onPlayingIdsChanged() {
	}

	void onUserDetailUpdate();

	void onDataLoaded();

	void onUserSelected(User user);

	default void onIntEvent(int videoState) {
	}

	default void onDataReturned() {
	}

	default void onAnimationStarted() {
	}

	default void onChatIndex(int position) {
	}

	default void onFamily(Family family) {
	}

	default void onFamilyRefresh(Family family) {
	}

	default void onChatText(String messageId) {
	}

	default void onTextConfirmed(String messageId) {
	}

	default void onFamilyWithIndex(Family family, int position) {
	}

	default void onUserFormSubmit(UserForm userForm) {
	}

	default void onConfigChanged(AlbumChatParams newParams) {
	}

	default void onFormSubmit(Form form) {
	}

	default void onChatUserForm(UserForm user) {
	}

	default void onUserFormUpdate(UserForm user) {
	}

	default void onChatFamily(Family family) {
	}

	default void onUserRefreshWith(String messageType) {
	}

	default void onVideoFormSubmit(VideoForm videoForm) {
	}

	default void onLiveRoom(LiveRoomP liveRoomP) {
	}

	default void onUserOption(UserOptionP userDetail, String type) {
	}

	default void onIntRefresh(int position) {
	}

	default void onRedPacketWith(String messageId) {
	}

	default void onTextUpdate(String userId) {
	}

	default void onFamilyLoaded() {
	}

	default void onShareParam(ShareParam shareParam) {
	}

	default void onShareParamChanged(ShareParam shareParam) {
	}

	/**
	 * This method and onGroupChatAction take the same GroupChat argument under the name chathat;
	 * they are distinct callbacks.
	 */
	default void onGroupChat(GroupChat chathat) {
	}

	default void onGroupChatAction(GroupChat chathat) {
	}

	default void onUserListChangedWith(String messageType) {
	}

	default void onUserFormRefresh(UserForm userForm) {
	}

	default void onThrowBallInfo(ThrowBallDialogInfo throwBallDialogInfo) {
	}

	/**
	 * This overload and onVoiceRoomPrepare differ only by the position argument, so a listener
	 * needing both forms overrides both.
	 */
	default void onVoiceRoomPrepareWithIndex(VoiceRoomPrepare voiceRoomPrepare, int position) {
	}

	default void onVoiceRoomPrepare(VoiceRoomPrepare voiceRoomPrepare) {
	}

}
