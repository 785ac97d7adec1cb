/*
 * Holds one mail attachment's text and turns it into a per-reservation summary and a JSON payload.
 * analyze() walks the text's lines from the end and fills dataInfoList with one
 * ReservationInfoData per reservation code session. getJson() builds its payload from
 * getContentInBase64() and getDate(). dataInfoList stays null until analyze() has run, and each
 * later call replaces it with a new list.
 */
package jp.welvetra.metrocheckin.bean;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.welvetra.metrocheckin.utils.log.FileLoggingTree;

import timber.log.Timber;

public class MailAttachmentBean {

    /**
     * Source of the attachment name: getDate() strips its trailing bracketed part, and getJson()
     * adds ".txt" to the result.
     */
    public String localFilename;
    /**
     * Raw log text; analyze() splits it on "\n", so a "\r" before each newline stays at the end of
     * its line.
     */
    public String content = "";
    /**
     * getJson() writes "text/plain" as a literal, so changing this field does not change the
     * payload.
     */
    public String type = "text/plain";
    public String filename;
    public ArrayList<ReservationInfoData> dataInfoList;

    public MailAttachmentBean(String content, String localFilename, String filename) {
        this.content = content;
        this.localFilename = localFilename;
        this.filename = filename;
    }

    public String getDate() {
        // The leftmost "[" that is followed by a "]" at the very end marks the cut, with any
        // whitespace before it. "log_a [x]" gives "log_a", and "a [b] c [d]" gives "a".
        return localFilename.replaceAll("\\s*\\[.*\\]\\z", "");
    }

    /**
     * Lines are scanned from last to first. A "reservation code [..] inputted" line opens a
     * session, and the lines above it are counted until "session finished", the next code line or
     * the top of the log. Lines met before any code, or after an empty "[]" code, are not counted.
     */
    public void analyze() {
        dataInfoList = new ArrayList<>();

        String[] lines = content.split("\n");

        int iMax = lines.length - 1;

        int iSessionNum = 0;
        int iSessionErrorNum = 0;
        int iSessionSuccessNum = 0;
        String sSessionCode = null;

        for (int i = iMax; i >= 0; i--) {
            String sLine = lines[i];

            Timber.i("LINE: %s", sLine);

            // The greedy group runs to the last "] inputted" on the line, and find() lets the
            // match sit anywhere in the line, so log prefixes are allowed.
            Pattern pattern = Pattern.compile("reservation code \\[(.*)\\] inputted");
            Matcher matcher = pattern.matcher(sLine);

            if (matcher.find()) {
                // 前回のセッションのデータの追加
                if (!TextUtils.isEmpty(sSessionCode)) {
                    // A new code line that arrives before "session finished" closes the earlier
                    // session with the counts gathered so far.
                    dataInfoList.add(new ReservationInfoData(sSessionCode, iSessionNum, iSessionErrorNum, iSessionSuccessNum));

                    iSessionNum = 0;
                    iSessionErrorNum = 0;
                    iSessionSuccessNum = 0;
                }

                // セッション開始
                sSessionCode = matcher.group(1);

                Timber.i("foundCode: %s", sSessionCode);
            } else {
                if (!TextUtils.isEmpty(sSessionCode)) {
                    // Every non-code line counts, including the "session finished" line itself.
                    // For the lines "session finished", "checkin finished", "reservation code [AB]
                    // inputted", the scan produces AB with 2 total, 0 errors and 1 success.
                    iSessionNum++;

                    // The failure and success checks run independently, so one line can add to
                    // both counters.
                    if (lineIsFailure(sLine)) {
                        Timber.i("LINE: %s -> isFailure: %s", sLine, lineIsFailure(sLine));

                        iSessionErrorNum++;
                    }

                    if (lineIsSuccess(sLine)) {
                        iSessionSuccessNum++;
                    }

                    if (lineIsSessionFinished(sLine)) {
                        // セッションのデータの追加
                        dataInfoList.add(new ReservationInfoData(sSessionCode, iSessionNum, iSessionErrorNum, iSessionSuccessNum));

                        sSessionCode = null;
                        iSessionNum = 0;
                        iSessionErrorNum = 0;
                        iSessionSuccessNum = 0;
                    }
                }
            }
        }
        // A session still open at the top of the log (its newest line) is counted too.
        if (!TextUtils.isEmpty(sSessionCode)) {
            dataInfoList.add(new ReservationInfoData(sSessionCode, iSessionNum, iSessionErrorNum, iSessionSuccessNum));
        }
    }

    public String getContentInBase64() {
        byte[] data = new byte[0];
        try {
            // If the encoding fails, data stays empty and the result is "".
            data = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Timber.e(e);
        }
        // NO_WRAP keeps the output on one line, so it can be placed inside the JSON string in
        // getJson().
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private boolean lineIsFailure(String sLine) {
        // matches() must match the whole line, unlike the contains() checks below.
        return sLine.matches(FileLoggingTree.LOG_ERROR_LINE_REGEX);
    }

    private boolean lineIsSuccess(String sLine) {
        return sLine.contains("checkin finished");
    }

    private boolean lineIsSessionFinished(String sLine) {
        return sLine.contains("session finished");
    }

    /**
     * A non-static inner class, so each instance holds a reference to the bean that created it.
     */
    public class ReservationInfoData {
        public String reservationCode;
        public int totalOperations;
        public int errorNum;
        public int successNum;

        public ReservationInfoData(String sReservationCode, int iTotalOperations, int iErrorNum, int iSuccessNum) {
            this.reservationCode = sReservationCode;
            this.totalOperations = iTotalOperations;
            this.errorNum = iErrorNum;
            this.successNum = iSuccessNum;
        }
    }

    public String getJson() {
        // Only the Base64 text and the stripped name are inserted into the template, without JSON
        // escaping.
        return String.format("{\"type\": \"text/plain\", \"content\": \"%s\", \"filename\": \"%s.txt\"}", getContentInBase64(), getDate());
    }
}
