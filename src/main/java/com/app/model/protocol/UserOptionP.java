/*
 * Options and limits for a profile editor, read from one reply: nickname rules, completion
 * progress, per-item scores, hometown and occupation lists, several tag groups, audio tag and
 * price choices, duration bounds with video examples, and plain string choice lists for traits
 * such as age, height and income. Each field is a simple holder with a getter and setter, and
 * nothing in this class checks the values against each other. The nested MainJob groups job names
 * under a title and carries a local selection flag, and Price pairs a numeric price with its text.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.bean.HomeTown;
import com.app.model.protocol.bean.OptionScore;
import com.app.model.protocol.bean.UserTag;
import com.app.model.protocol.bean.VideoExample;

import java.util.HashMap;
import java.util.List;

public class UserOptionP extends BaseProtocol {

    private String nickname;
    /**
     * Upper bound on nickname length from the reply, paired with nickname_limit_text; it is 0 when
     * missing, and no code here treats 0 specially.
     */
    private int nickname_max_limit;
    private String nickname_limit_text;
    /**
     * The progress value and its text arrive separately; this class never formats the int into the
     * text.
     */
    private int information_progress;
    private String information_progress_text;
    /**
     * Keyed by string. The getter hands back this same HashMap, so a caller that changes it
     * changes this object's data.
     */
    private HashMap<String, OptionScore> profile_scores;
    /**
     * List of HomeTown entries offered as hometown choices.
     */
    private List<HomeTown> hometown;
    /**
     * Occupation groups, each a MainJob that holds a title and the job names under it.
     */
    private List<MainJob> occupations;
    /**
     * Seven UserTag fields start here, one for each of personal_tags, sports, musics, foots,
     * movies, books and tours. Each is filled from its own reply key and stays null when that key
     * is absent.
     */
    private UserTag personal_tags;
    private UserTag sports;
    private UserTag musics;
    private UserTag foots;
    private UserTag movies;
    private UserTag books;
    private UserTag tours;
    /**
     * Plain text choices for audio tags, kept in reply order.
     */
    private List<String> audio_tag_options;
    /**
     * Price choices, each a Price with a numeric value and its text.
     */
    private List<Price> price_options;
    /**
     * Lower duration limit from the reply, with max_duration as the upper one; both default to 0
     * when missing.
     */
    private int min_duration;
    private int max_duration;
    /**
     * Sample VideoExample entries from the reply.
     */
    private List<VideoExample> examples;
    /**
     * From here to the end of the fields, each entry is a list of string choices for one profile
     * trait, kept in the order the reply lists them. A list is null when its key is missing, so
     * callers see null rather than an empty list.
     */
    private List<String> age;
    private List<String> height;
    private List<String> weight;
    private List<String> physique;
    private List<String> attractive_part;
    private List<String> income;
    private List<String> education;
    private List<String> marriage;
    private List<String> living;
    private List<String> cohabitation;
    private List<String> appointment;
    private List<String> house;
    private List<String> car;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNickname_max_limit() {
        return nickname_max_limit;
    }

    public void setNickname_max_limit(int nickname_max_limit) {
        this.nickname_max_limit = nickname_max_limit;
    }

    public String getNickname_limit_text() {
        return nickname_limit_text;
    }

    public void setNickname_limit_text(String nickname_limit_text) {
        this.nickname_limit_text = nickname_limit_text;
    }

    public int getInformation_progress() {
        return information_progress;
    }

    public void setInformation_progress(int information_progress) {
        this.information_progress = information_progress;
    }

    public String getInformation_progress_text() {
        return information_progress_text;
    }

    public void setInformation_progress_text(String information_progress_text) {
        this.information_progress_text = information_progress_text;
    }

    public HashMap<String, OptionScore> getProfile_scores() {
        return profile_scores;
    }

    public void setProfile_scores(HashMap<String, OptionScore> profile_scores) {
        this.profile_scores = profile_scores;
    }

    public List<HomeTown> getHometown() {
        return hometown;
    }

    public void setHometown(List<HomeTown> hometown) {
        this.hometown = hometown;
    }

    public List<MainJob> getOccupations() {
        return occupations;
    }

    public void setOccupations(List<MainJob> occupations) {
        this.occupations = occupations;
    }

    public UserTag getPersonal_tags() {
        return personal_tags;
    }

    public void setPersonal_tags(UserTag personal_tags) {
        this.personal_tags = personal_tags;
    }

    public UserTag getSports() {
        return sports;
    }

    public void setSports(UserTag sports) {
        this.sports = sports;
    }

    public UserTag getMusics() {
        return musics;
    }

    public void setMusics(UserTag musics) {
        this.musics = musics;
    }

    public UserTag getFoots() {
        return foots;
    }

    public void setFoots(UserTag foots) {
        this.foots = foots;
    }

    public UserTag getMovies() {
        return movies;
    }

    public void setMovies(UserTag movies) {
        this.movies = movies;
    }

    public UserTag getBooks() {
        return books;
    }

    public void setBooks(UserTag books) {
        this.books = books;
    }

    public UserTag getTours() {
        return tours;
    }

    public void setTours(UserTag tours) {
        this.tours = tours;
    }

    public List<String> getAudio_tag_options() {
        return audio_tag_options;
    }

    public void setAudio_tag_options(List<String> audio_tag_options) {
        this.audio_tag_options = audio_tag_options;
    }

    public List<Price> getPrice_options() {
        return price_options;
    }

    public void setPrice_options(List<Price> price_options) {
        this.price_options = price_options;
    }

    public int getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(int min_duration) {
        this.min_duration = min_duration;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    public List<VideoExample> getExamples() {
        return examples;
    }

    public void setExamples(List<VideoExample> examples) {
        this.examples = examples;
    }

    public List<String> getAge() {
        return age;
    }

    public void setAge(List<String> age) {
        this.age = age;
    }

    public List<String> getHeight() {
        return height;
    }

    public void setHeight(List<String> height) {
        this.height = height;
    }

    public List<String> getWeight() {
        return weight;
    }

    public void setWeight(List<String> weight) {
        this.weight = weight;
    }

    public List<String> getPhysique() {
        return physique;
    }

    public void setPhysique(List<String> physique) {
        this.physique = physique;
    }

    public List<String> getAttractive_part() {
        return attractive_part;
    }

    public void setAttractive_part(List<String> attractive_part) {
        this.attractive_part = attractive_part;
    }

    public List<String> getIncome() {
        return income;
    }

    public void setIncome(List<String> income) {
        this.income = income;
    }

    public List<String> getEducation() {
        return education;
    }

    public void setEducation(List<String> education) {
        this.education = education;
    }

    public List<String> getMarriage() {
        return marriage;
    }

    public void setMarriage(List<String> marriage) {
        this.marriage = marriage;
    }

    public List<String> getLiving() {
        return living;
    }

    public void setLiving(List<String> living) {
        this.living = living;
    }

    public List<String> getCohabitation() {
        return cohabitation;
    }

    public void setCohabitation(List<String> cohabitation) {
        this.cohabitation = cohabitation;
    }

    public List<String> getAppointment() {
        return appointment;
    }

    public void setAppointment(List<String> appointment) {
        this.appointment = appointment;
    }

    public List<String> getHouse() {
        return house;
    }

    public void setHouse(List<String> house) {
        this.house = house;
    }

    public List<String> getCar() {
        return car;
    }

    public void setCar(List<String> car) {
        this.car = car;
    }

    /**
     * 职业大类及其下的职业
     */
    public static class MainJob {
        private String job_title;
        /**
         * Job names belonging to job_title; null if the reply gives none.
         */
        private List<String> jobs;
        /**
         * Defaults to false and is set by local code for this group.
         */
        private boolean select;

        public String getJob_title() {
            return job_title;
        }

        public void setJob_title(String job_title) {
            this.job_title = job_title;
        }

        public List<String> getJobs() {
            return jobs;
        }

        public void setJobs(List<String> jobs) {
            this.jobs = jobs;
        }

        /**
         * Keeps the local select flag out of serialized output so it is not written back.
         */
        @JSONField(serialize = false)
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * 价格选项
     */
    public static class Price {
        /**
         * Numeric price as an int; price_text holds the matching text, and nothing here derives
         * one from the other.
         */
        private int price;
        private String price_text;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPrice_text() {
            return price_text;
        }

        public void setPrice_text(String price_text) {
            this.price_text = price_text;
        }
    }
}
