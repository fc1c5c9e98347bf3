/*
 * Holds one bot profile as eighteen string fields. A no-argument constructor and bean getters and
 * setters let it be filled property by property. It also flattens itself into a Parcel and
 * rebuilds from one through CREATOR, so it can pass through intents and fragment arguments.
 * Writing and reading walk the fields in one fixed order.
 */
package com.caldatra.apps.strangerchat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bot's profile. The database children under "profile2" map onto it by these field names, and it
 * travels between screens as the "botUser" extra.
 */
public class Bot implements Parcelable {
    private String id;
    private String name;
    /**
     * Kept as text. The profile panel shows it after the name as "name, age", for example "Ana,
     * 24".
     */
    private String age;
    private String city;
    /**
     * Counts are display strings; the tests use values such as "1.2K", so nothing here parses them
     * as numbers.
     */
    private String love_count;
    private String like_count;
    private String message;
    private String image_url;
    private String hot_image_url;
    private String profession;
    /**
     * Used with this spelling; the tests' JSON uses the same key, so renaming the field or its
     * accessors changes the property name the data is matched against.
     */
    private String martial_status;
    private String preference;
    private String looking_for;
    private String smoking;
    private String alcohol;
    private String lang;
    private String status;
    /**
     * A string, like every other field; the tests use "3".
     */
    private String message_limit;

    /**
     * Lets the database mapping and callers create an empty Bot and fill it through the setters.
     */
    public Bot() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, dropping or moving
     * a field in one method but not the other shifts every later value into the wrong field.
     */
    protected Bot(Parcel in) {
        id = in.readString();
        name = in.readString();
        age = in.readString();
        city = in.readString();
        love_count = in.readString();
        like_count = in.readString();
        message = in.readString();
        image_url = in.readString();
        hot_image_url = in.readString();
        profession = in.readString();
        martial_status = in.readString();
        preference = in.readString();
        looking_for = in.readString();
        smoking = in.readString();
        alcohol = in.readString();
        lang = in.readString();
        status = in.readString();
        message_limit = in.readString();
    }

    /**
     * Android finds this by its exact name as a public static field when it unparcels a Bot, so it
     * must keep that name.
     */
    public static final Creator<Bot> CREATOR = new Creator<Bot>() {
        @Override
        public Bot createFromParcel(Parcel in) {
            return new Bot(in);
        }

        @Override
        public Bot[] newArray(int size) {
            // Used when a Bot array is unparcelled; the slots start as null.
            return new Bot[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * flags is not consulted; every field is written unconditionally, and null strings round-trip
     * through writeString and readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(age);
        dest.writeString(city);
        dest.writeString(love_count);
        dest.writeString(like_count);
        dest.writeString(message);
        dest.writeString(image_url);
        dest.writeString(hot_image_url);
        dest.writeString(profession);
        dest.writeString(martial_status);
        dest.writeString(preference);
        dest.writeString(looking_for);
        dest.writeString(smoking);
        dest.writeString(alcohol);
        dest.writeString(lang);
        dest.writeString(status);
        dest.writeString(message_limit);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLove_count() {
        return love_count;
    }

    public void setLove_count(String love_count) {
        this.love_count = love_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getHot_image_url() {
        return hot_image_url;
    }

    public void setHot_image_url(String hot_image_url) {
        this.hot_image_url = hot_image_url;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getMartial_status() {
        return martial_status;
    }

    public void setMartial_status(String martial_status) {
        this.martial_status = martial_status;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public String getLooking_for() {
        return looking_for;
    }

    public void setLooking_for(String looking_for) {
        this.looking_for = looking_for;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public String getAlcohol() {
        return alcohol;
    }

    public void setAlcohol(String alcohol) {
        this.alcohol = alcohol;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage_limit() {
        return message_limit;
    }

    public void setMessage_limit(String message_limit) {
        this.message_limit = message_limit;
    }
}
