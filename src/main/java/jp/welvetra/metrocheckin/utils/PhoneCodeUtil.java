package jp.welvetra.metrocheckin.utils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The countries of country_codes.json, with their phone codes. Every list comes in the file's
 * order, so one position means one country in all of them.
 */
public class PhoneCodeUtil {
    public static final int JAPAN_PHONE_CODE = 81;
    private static final String COUNTRY_FILE = "country_codes.json";

    private final List<Country> countries;

    public PhoneCodeUtil(Gson gson) {
        try (Reader reader = new InputStreamReader(
                PhoneCodeUtil.class.getClassLoader().getResourceAsStream(COUNTRY_FILE), StandardCharsets.UTF_8)) {
            countries = gson.fromJson(reader, new TypeToken<List<Country>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + COUNTRY_FILE, e);
        }
    }

    public List<Integer> get_code_list() {
        List<Integer> codes = new ArrayList<>();
        for (Country country : countries) {
            codes.add(country.code);
        }
        return codes;
    }

    /** What the phone-code spinner shows, e.g. "Japan +81". */
    public List<String> get_spinner_list() {
        List<String> items = new ArrayList<>();
        for (Country country : countries) {
            items.add(country.name + " +" + country.code);
        }
        return items;
    }

    /** A guest's nationality is given as the country's name. */
    public List<String> getNationalityList() {
        List<String> names = new ArrayList<>();
        for (Country country : countries) {
            names.add(country.name);
        }
        return names;
    }

    public String getJapanNationality() {
        return getNationalityList().get(get_code_list().indexOf(JAPAN_PHONE_CODE));
    }

    static class Country {
        @SerializedName("name")
        @Expose
        String name;
        @SerializedName("code")
        @Expose
        int code;
    }
}
