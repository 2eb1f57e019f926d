/*
 * Shows a level badge from one of several layouts, chosen once from the initialViewStatus
 * attribute at construction. The constructor reads that attribute and inflates the layout, which
 * caches its child views and creates the image presenter. bindLevel loads remote icons into the
 * background and icon views and shows or hides the whole badge from the load results.
 * bindLocalLevel instead picks bundled mipmaps by level range through getIconResource, and
 * bindIconUrl reuses a private Level that holds only an icon URL. The one-argument setters call
 * these methods with GONE as the fallback visibility.
 */
package com.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.base.R;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Level;
import com.app.presenter.ImagePresenter;

/**
 * description：等级图标控件
 */
public class LevelView extends ConstraintLayout {
    /**
     * Any of these may be null when the inflated layout lacks the matching id, which is why every
     * bind step checks them.
     */
    private TextView levelNumView;
    private TextView levelTextFive;
    private TextView levelText;
    private ImageView background;
    private ImageView levelIcon;
    /**
     * Reused by bindIconUrl across calls; only its level icon URL is set there.
     */
    private Level localLevel;
    /**
     * Each flag is set when its icon load completes; invalidateTagView acts only when both are
     * true.
     */
    private boolean leftIconLoaded = false;
    private boolean rightIconLoaded = false;
    /**
     * Attribute value, -1 when absent; it also gates the description text in bindLevel.
     */
    private int initialStatus;
    private ImagePresenter presenter;

    /**
     * True only for status 0. bindLocalLevel passes its negation as liveStyle, so every other
     * status, the default one included, gets the live icon set.
     */
    private boolean fortuneStyle = false;

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }


    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LevelView);
        initialStatus = typedArray.getInt(R.styleable.LevelView_initialViewStatus, -1);
        // Inflation happens only here, so the layout stays fixed for the life of the view.
        inflateLayout(initialStatus);
        typedArray.recycle();

    }

    private void inflateLayout(int status) {
        int layoutId;
        // Reset first so that only case 0 leaves it true.
        fortuneStyle = false;
        switch (status) {
            case 0: {
                layoutId = R.layout.layout_simple_fortune_level_view;
                fortuneStyle = true;
                break;
            }
            case 1: {
                layoutId = R.layout.layout_live_level_view;
                break;
            }
            case 2: {
                layoutId = R.layout.layout_normal_noble_level_view;
                break;
            }
            case 3: {
                layoutId = R.layout.layout_family_level_view;
                break;
            }
            case 4: {
                layoutId = R.layout.layout_charm_level_view;
                break;
            }
            case 5: {
                layoutId = R.layout.layout_family_level_view_has_border;
                break;
            }
            // A missing attribute (-1) and any unknown status both use the default fortune layout.
            case -1:
            default: {
                layoutId = R.layout.layout_fortune_level_view;
                break;
            }
        }

        // Inflated with attachToRoot set to true, so the returned view is this LevelView and the
        // lookups search its new children.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        levelNumView = view.findViewById(R.id.tv_level_num_value);
        levelText = view.findViewById(R.id.tv_level_text_value);
        background = view.findViewById(R.id.iv_level_background);
        levelIcon = view.findViewById(R.id.iv_level_icon);
        levelTextFive = view.findViewById(R.id.tv_level_num_value_five);
        // The presenter is created once and shared by all icon loads.
        if (presenter == null) {
            presenter = new ImagePresenter(-1);
        }
    }

    /**
     * visibility is the state used whenever the badge should not show: for a null level, for a
     * level with no icon URL at all, for level 0 unless visibleWhenLevelIsZero is true, and after
     * a failed image load. Otherwise the view becomes VISIBLE before any load starts.
     */
    public void bindLevel(Level level, int visibility, boolean visibleWhenLevelIsZero) {
        if (level == null) {
            this.setVisibility(visibility);
            return;
        }

        if (TextUtils.isEmpty(level.getLeft_icon_url()) &&
                TextUtils.isEmpty(level.getRight_icon_url()) &&
                TextUtils.isEmpty(level.getLevel_icon_url())) {
            this.setVisibility(visibility);
            return;
        }
        if (level.getLevel() == 0) {
            if (!visibleWhenLevelIsZero) {
                this.setVisibility(visibility);
                return;
            }
        }
        this.setVisibility(VISIBLE);

        if (levelNumView != null) {
            levelNumView.setText(String.valueOf(level.getLevel()));
        }
        if (levelTextFive != null) {
            // Example: level 7 shows "Lv.7".
            levelTextFive.setText(String.format("Lv.%d", level.getLevel()));
        }
        // The description appears only on the default layout (status -1).
        if (levelText != null && initialStatus == -1 && level.getDescribe() != null) {
            levelText.setText(level.getDescribe());
        }
        if (background != null) {
            background.setVisibility(VISIBLE);
            // The background prefers the right icon URL and falls back to the level icon URL; with
            // neither, it is hidden.
            if (!TextUtils.isEmpty(level.getRight_icon_url())) {
                presenter.load(level.getRight_icon_url(), background, new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean aBoolean) {
                        super.dataCallback(aBoolean);
                        // A failed load hides the whole view with the caller's visibility, not
                        // just the image.
                        LevelView.this.setVisibility(aBoolean ? View.VISIBLE : visibility);
                        // The icon is marked loaded whether or not the load succeeded; only a
                        // success asks for the tag view to be invalidated.
                        rightIconLoaded = true;
                        if (aBoolean) {
                            invalidateTagView();
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(level.getLevel_icon_url())) {
                presenter.load(level.getLevel_icon_url(), background, new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean aBoolean) {
                        super.dataCallback(aBoolean);
                        LevelView.this.setVisibility(aBoolean ? View.VISIBLE : visibility);
                        // This fallback load also counts as the right-side icon.
                        rightIconLoaded = true;
                        if (aBoolean) {
                            invalidateTagView();
                        }
                    }
                });
            } else {
                background.setVisibility(GONE);
            }
        }

        if (levelIcon != null) {
            levelIcon.setVisibility(VISIBLE);
            // The left icon URL drives the foreground icon view. With no left URL the view is
            // hidden and leftIconLoaded keeps its previous value.
            if (!TextUtils.isEmpty(level.getLeft_icon_url())) {
                presenter.load(level.getLeft_icon_url(), levelIcon, new RequestDataCallback<Boolean>() {
                    @Override
                    public void dataCallback(Boolean aBoolean) {
                        super.dataCallback(aBoolean);
                        LevelView.this.setVisibility(aBoolean ? View.VISIBLE : visibility);
                        leftIconLoaded = true;
                        if (aBoolean) {
                            invalidateTagView();
                        }
                    }
                });
            } else {
                levelIcon.setVisibility(GONE);
            }
        }

    }

    public void setLevel(Level level) {
        bindLevel(level, GONE, false);
    }

    /**
     * Follows the same visibility rules as bindLevel for a null level and level 0, but makes no
     * URL check. Icons come from bundled mipmaps, so the badge shows for any other level.
     */
    public void bindLocalLevel(Level level, int visibility, boolean visibleWhenLevelIsZero) {
        if (level != null) {
            if (level.getLevel() == 0) {
                if (!visibleWhenLevelIsZero) {
                    this.setVisibility(visibility);
                    return;
                }
            }
            this.setVisibility(VISIBLE);
            if (levelNumView != null) {
                levelNumView.setText(String.valueOf(level.getLevel()));
            }
            if (background != null) {
                // Background and foreground use the same level bucket. Example: level 12 with
                // status 1 gets the live 03 pair.
                background.setImageResource(getIconResource(!fortuneStyle, true, level.getLevel()));
            }
            if (levelIcon != null) {
                levelIcon.setImageResource(getIconResource(!fortuneStyle, false, level.getLevel()));
            }
        } else {
            this.setVisibility(visibility);
        }
    }

    public void setLocalLevel(Level level) {
        bindLocalLevel(level, GONE, false);
    }

    public void setLevel(String iconUrl) {
        bindIconUrl(iconUrl, GONE);
    }

    /**
     * Passes visibleWhenLevelIsZero as true, so whatever level the reused Level holds never hides
     * the view.
     */
    public void bindIconUrl(String iconUrl, int visibility) {
        if (localLevel == null) {
            localLevel = new Level();
        }
        localLevel.setLevel_icon_url(iconUrl);
        bindLevel(localLevel, visibility, true);
    }

    /**
     * Redraws the View stored as this view's tag once both icons have loaded. A non-null tag must
     * be a View, or the cast throws.
     */
    private void invalidateTagView() {
        if (leftIconLoaded && rightIconLoaded) {
            if (getTag() != null) {
                ((View) getTag()).invalidate();
            }
        }
    }

    /**
     * Maps a level to one of ten five-level buckets: 1–5 gives 01, 6–10 gives 02, and so on up to
     * 41–45 giving 09, with anything above 45 giving 10. Levels of 0 or less fail the first test
     * and fall into the 6–10 bucket. liveStyle picks the live or fortune set, and background picks
     * the bg or fg image.
     */
    private int getIconResource(boolean liveStyle, boolean background, int level) {
        int exIcon = 0;
        if (level > 0 && level <= 5) {
            exIcon = liveStyle ? (background ? R.mipmap.icon_live_lv_bg_01 : R.mipmap.icon_live_lv_fg_01) : (background ? R.mipmap.icon_fortune_lv_bg_01 : R.mipmap.icon_fortune_lv_fg_01);
        } else if (level <= 10) {
            exIcon = liveStyle ? (background ? R.mipmap.icon_live_lv_bg_02 : R.mipmap.icon_live_lv_fg_02) : (background ? R.mipmap.icon_fortune_lv_bg_02 : R.mipmap.icon_fortune_lv_fg_02);
        } else if (level <= 15) {
            exIcon = liveStyle ? (background ? R.mipmap.icon_live_lv_bg_03 : R.mipmap.icon_live_lv_fg_03) : (background ? R.mipmap.icon_fortune_lv_bg_03 : R.mipmap.icon_fortune_lv_fg_03);
        } else if (level <= 20) {
            exIcon = liveStyle ? (background ? R.mipmap.icon_live_lv_bg_04 : R.mipmap.icon_live_lv_fg_04) : (background ? R.mipmap.icon_fortune_lv_bg_04 : R.mipmap.icon_fortune_lv_fg_04);
        } else if (level <= 25) {
            exIcon = liveStyle ? (background ? R.mipmap.icon_live_lv_bg_05 : R.mipmap.icon_live_lv_fg_05) : (background ? R.mipmap.icon_fortune_lv_bg_05 : R.mipmap.icon_fortune_lv_fg_05);
        } else if (level <= 30) {
            exIcon = liveStyle ? (background ? R.mipmap.icon_live_lv_bg_06 : R.mipmap.icon_live_lv_fg_06) : (background ? R.mipmap.icon_fortune_lv_bg_06 : R.mipmap.icon_fortune_lv_fg_06);
        } else if (level <= 35) {
            exIcon = liveStyle ? (background ? R.mipmap.icon_live_lv_bg_07 : R.mipmap.icon_live_lv_fg_07) : (background ? R.mipmap.icon_fortune_lv_bg_07 : R.mipmap.icon_fortune_lv_fg_07);
        } else if (level <= 40) {
            exIcon = liveStyle ? (background ? R.mipmap.icon_live_lv_bg_08 : R.mipmap.icon_live_lv_fg_08) : (background ? R.mipmap.icon_fortune_lv_bg_08 : R.mipmap.icon_fortune_lv_fg_08);
        } else if (level <= 45) {
            exIcon = liveStyle ? (background ? R.mipmap.icon_live_lv_bg_09 : R.mipmap.icon_live_lv_fg_09) : (background ? R.mipmap.icon_fortune_lv_bg_09 : R.mipmap.icon_fortune_lv_fg_09);
        } else {
            exIcon = liveStyle ? (background ? R.mipmap.icon_live_lv_bg_10 : R.mipmap.icon_live_lv_fg_10) : (background ? R.mipmap.icon_fortune_lv_bg_10 : R.mipmap.icon_fortune_lv_fg_10);
        }
        return exIcon;
    }
    
    private void setFamilyLevel(Level level) {
    }

}
