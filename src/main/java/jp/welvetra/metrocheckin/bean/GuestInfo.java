/*
 * Holds a guest list that Gson reads from guest_info_list; each GuestInfoList carries one guest's
 * personal, contact, stay and passport data. Most getters turn an empty field into "", but
 * isStringPartSame compares the raw fields. The phone field may hold a country code and a number
 * joined by a space; parsePhoneCode and parsePhoneCodeByGuessing split it, return the code and
 * leave only the number in phone. year, month and day exist only after divideBirthday has run, and
 * isStringPartSame runs it for both guests.
 */
package jp.welvetra.metrocheckin.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.List;

import jp.welvetra.metrocheckin.utils.Logger;
import jp.welvetra.metrocheckin.utils.PhoneCodeUtil;

public class GuestInfo {

    private static final String TAG = "GuestInfo";

    @SerializedName("guest_info_list")
    @Expose
    private List<GuestInfoList> guestInfoList = null;

    public List<GuestInfoList> getGuestInfoList() {
        return guestInfoList;
    }

    public void setGuestInfoList(List<GuestInfoList> guestInfoList) {
        this.guestInfoList = guestInfoList;
    }


    /**
     * Instances come from Gson or from Builder(), since the constructor is private.
     */
    public static class GuestInfoList {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("profession")
        @Expose
        private String profession;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("birthday")
        @Expose
        private String birthday;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("passport_number")
        @Expose
        private String passportNumber;
        @SerializedName("nationality")
        @Expose
        private String nationality;
        @SerializedName("next_stay")
        @Expose
        private String nextStay;
        @SerializedName("prev_stay")
        @Expose
        private String prevStay;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("passport_photos")
        @Expose
        private List<String> passportPhotos = null;

        @SerializedName("full_passport_photos")
        @Expose
        private List<FullPassportPhoto> fullPassportPhotos = null;

        /**
         * transient keeps these out of Gson's JSON. divideBirthday is the only thing that fills
         * them, so they are null before it runs.
         */
        private transient String year, month, day;

        private GuestInfoList() {
        }

        public static Builder Builder() {
            // The builder is an inner instance tied to a fresh GuestInfoList, so its setters write
            // straight into that object and build returns it.
            return new GuestInfoList().new Builder();
        }

        public String getName() {
            // The other text getters follow the same rule, where null or empty yields "". The
            // exceptions are getBirthday, the date-part getters and the photo list getters, which
            // return the raw field.
            if (!TextUtils.isEmpty(name))
                return name;
            return "";
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProfession() {
            if (!TextUtils.isEmpty(profession))
                return profession;
            return "";
        }

        public void setProfession(String profession) {
            this.profession = profession;
        }

        public String getAddress() {
            if (!TextUtils.isEmpty(address))
                return address;
            return "";
        }

        public String getPrevStay() {
            if (!TextUtils.isEmpty(prevStay))
                return prevStay;
            return "";
        }

        public void setPrevStay(String prevStay) {
            this.prevStay = prevStay;
        }

        public String getNextStay() {
            if (!TextUtils.isEmpty(nextStay))
                return nextStay;
            return "";
        }

        public void setNextStay(String nextStay) {
            this.nextStay = nextStay;
        }

        public String getTitle() {
            if (!TextUtils.isEmpty(title))
                return title;
            return "";
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getPhone() {
            if (!TextUtils.isEmpty(phone))
                return phone;
            return "";
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhoneWithCode(String phoneCode, String phone) {
            // Example: setPhoneWithCode("81", "9012345678") stores "81 9012345678", the form that
            // parsePhoneCode splits on the space. phoneCode must not be null, or concat throws.
            this.phone = phoneCode.concat(" ").concat(phone);
        }

        public String getPassportNumber() {
            // The literal text "null" is read back as "", matching how setPassportNumber stores a
            // missing number.
            if (!TextUtils.isEmpty(passportNumber) && !TextUtils.equals(passportNumber, "null"))
                return passportNumber;
            return "";
        }

        public void setPassportNumber(String passportNumber) {
            // A null or empty number is stored as the text "null", so isSame treats two missing
            // numbers set through here as equal. A field that Gson left as a real null differs
            // from that text.
            if (TextUtils.isEmpty(passportNumber) || TextUtils.equals(passportNumber, "null"))
                this.passportNumber = "null";
            else
                this.passportNumber = passportNumber;
        }

        public String getNationality() {
            if (!TextUtils.isEmpty(nationality))
                return nationality;
            return "";
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public List<String> getPassportPhotos() {
            return passportPhotos;
        }

        public void setPassportPhotos(List<String> passportPhotos) {
            this.passportPhotos = passportPhotos;
        }

        public List<FullPassportPhoto> getFullPassportPhotos() {
            return fullPassportPhotos;
        }

        public void setFullPassportPhotos(List<FullPassportPhoto> fullPassportPhotos) {
            this.fullPassportPhotos = fullPassportPhotos;
        }

        public boolean isEmptyFullPassportPhotos() {
            // Treats a missing list and an empty list alike.
            return fullPassportPhotos == null || fullPassportPhotos.isEmpty();
        }

        public void divideBirthday() {
            try {
                // Example: "1990-07-05" gives year 1990, month 07 and day 05. An empty birthday
                // skips the split and leaves the three fields as they were. A null birthday makes
                // the contains call throw, and a value with fewer than three parts fails on the
                // index; both cases end in the catch.
                if (!TextUtils.isEmpty(birthday) || birthday.contains("-")) {
                    String[] splitBirthday = birthday.split("-");
                    this.year = splitBirthday[0];
                    this.month = splitBirthday[1];
                    this.day = splitBirthday[2];
                }
            } catch (Exception e) {
                Logger.e(TAG, "birthday exception", e);
                //if error, fill with empty strings
                this.year = "";
                this.month = "";
                this.day = "";
            }
        }

        /**
         * Example: "81 9012345678" sets phone to "9012345678" and returns 81, while a phone with
         * no space goes to parsePhoneCodeByGuessing. phone is overwritten before parseInt, so "JP
         * 123" leaves "123" in phone and returns JAPAN_PHONE_CODE, as an empty phone does. Call
         * this once per value: after that, phone holds only the number, and a second call guesses
         * a code from its leading digits.
         */
        public int parsePhoneCode() {
            if (!TextUtils.isEmpty(phone)) {
                String[] split = phone.split(" ");
                try {
                    if (split.length > 1) {
                        phone = split[1];
                        return Integer.parseInt(split[0]);
                    } else {
                        return parsePhoneCodeByGuessing();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "parsePhoneCode error", e);
                    return PhoneCodeUtil.JAPAN_PHONE_CODE;
                }
            }
            return PhoneCodeUtil.JAPAN_PHONE_CODE;
        }

        /**
         * libphonenumber is given an empty default region, so the number must begin with its
         * country code; a missing plus is added first. Example: "819012345678" becomes
         * "+819012345678" with country code 81, and phone becomes "9012345678". On a parse failure
         * phone is unchanged and JAPAN_PHONE_CODE is returned. phone must not be null, since only
         * NumberParseException is caught.
         */
        public int parsePhoneCodeByGuessing() {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                String phoneNumber = phone.startsWith("+") ? phone : "+" + phone;
                PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber, "");
                int countryCode = parsedNumber.getCountryCode();
                // Drops the "+" and as many characters after it as the country code has digits.
                phone = phoneNumber.substring(String.valueOf(countryCode).length() + 1, phoneNumber.length());
                return countryCode;
            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
            }
            return PhoneCodeUtil.JAPAN_PHONE_CODE;
        }

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getDay() {
            return day;
        }

        /**
         * Compares every serialized field except the two photo lists. Birthday parts are compared
         * without leading zeros. For the phone, only the number parts are compared, and other's
         * code is checked against countryCode. Every other field must be an equal string or null
         * on both sides, so null and "" differ.
         */
        public boolean isStringPartSame(int countryCode, GuestInfoList other) {
            divideBirthday();
            other.divideBirthday();
            return isSameBirthday(year, other.year) &&
                    isSameBirthday(month, other.month) &&
                    isSameBirthday(day, other.day) &&
                    isSame(name, other.name) &&
                    isSame(profession, other.profession) &&
                    isSame(address, other.address) &&
                    isSamePhone(countryCode, phone, other.phone) &&
                    isSame(passportNumber, other.passportNumber) &&
                    isSame(nationality, other.nationality) &&
                    isSame(prevStay, other.prevStay) &&
                    isSame(nextStay, other.nextStay) &&
                    isSame(title, other.title);
        }

        private boolean isSame(String value, String other) {
            if (value == null && other == null) return true;
            if (value == null || other == null) {
                return false;
            } else {
                return value.equals(other);
            }
        }

        private boolean isSameBirthday(String value, String other) {
            if (value == null && other == null) return true;
            if (value == null || other == null) {
                return false;
            } else {
                // The lookahead keeps a lone zero: "07" and "7" compare equal, and "00" becomes
                // "0" rather than an empty string.
                return value.replaceFirst("^0+(?!$)", "")
                        .equals(other.replaceFirst("^0+(?!$)", ""));
            }
        }

        private boolean isSamePhone(int countryCode, String value, String other) {
            if (value == null && other == null) return true;
            if (value == null || other == null) {
                return false;
            } else {
                // value keeps only its number part and any code it carries is ignored, while other
                // must carry a code prefix. Example: with countryCode 81, value "9012345678" and
                // other "81 9012345678" match. If other has no space, phoneCode stays "" and the
                // result is false.
                String[] split = value.split(" ");
                String[] otherSplit = other.split(" ");
                String phoneCode = "";
                String finalPhone = value;
                String finalOther = other;
                if (split.length > 1) {
                    finalPhone = split[1];
                }
                if (otherSplit.length > 1) {
                    phoneCode = otherSplit[0];
                    finalOther = otherSplit[1];
                }
                return finalPhone.equals(finalOther) && String.valueOf(countryCode).equals(phoneCode);
            }
        }

        /**
         * Each setter forwards to the enclosing GuestInfoList and returns this builder for
         * chaining.
         */
        public class Builder {
            private Builder() {
            }

            public Builder setName(String name) {
                GuestInfoList.this.setName(name);
                return this;
            }

            public Builder setProfession(String profession) {
                GuestInfoList.this.setProfession(profession);
                return this;
            }

            public Builder setAddress(String address) {
                GuestInfoList.this.setAddress(address);
                return this;
            }

            public Builder setBirthday(String birthday) {
                GuestInfoList.this.setBirthday(birthday);
                return this;
            }

            public Builder setPhone(String phone) {
                GuestInfoList.this.setPhone(phone);
                return this;
            }

            public Builder setPhoneWithCode(String phoneCode, String phone) {
                GuestInfoList.this.setPhoneWithCode(phoneCode, phone);
                return this;
            }

            public Builder setPassportNumber(String passportNumber) {
                GuestInfoList.this.setPassportNumber(passportNumber);
                return this;
            }

            public Builder setNationality(String nationality) {
                GuestInfoList.this.setNationality(nationality);
                return this;
            }

            public Builder setPrevStay(String prevStay) {
                GuestInfoList.this.setPrevStay(prevStay);
                return this;
            }

            public Builder setNextStay(String nextStay) {
                GuestInfoList.this.setNextStay(nextStay);
                return this;
            }

            public Builder setTitle(String title) {
                GuestInfoList.this.setTitle(title);
                return this;
            }

            public Builder setPassportPhotos(List<String> passportPhotos) {
                GuestInfoList.this.setPassportPhotos(passportPhotos);
                return this;
            }

            public Builder setFullPassportPhotos(List<FullPassportPhoto> fullPassportPhotos) {
                GuestInfoList.this.setFullPassportPhotos(fullPassportPhotos);
                return this;
            }

            public GuestInfoList build() {
                // Returns the built object itself, not a copy, so later builder calls still change
                // it and a second build returns the same object.
                return GuestInfoList.this;
            }
        }
    }


    /**
     * A passport photo's id and url, read from the JSON keys id and url.
     */
    public static class FullPassportPhoto {
        @SerializedName("id")
        @Expose
        private String passportPhotoId;
        @SerializedName("url")
        @Expose
        private String passportPhotoUrl;

        public String getId() {
            return passportPhotoId;
        }

        public void setId(String passportPhotoId) {
            this.passportPhotoId = passportPhotoId;
        }

        public String getUrl() {
            return passportPhotoUrl;
        }

        public void setUrl(String passportPhotoUrl) {
            this.passportPhotoUrl = passportPhotoUrl;
        }
    }
}
