package com.application.xeropan.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the server's dates. Accepted forms, tried in this order: ISO-8601 with an offset, with or
 * without milliseconds ("2024-03-01T10:15:30.250+01:00", "2024-03-01T10:15:30Z"); date and time
 * without a zone ("2024-03-01 10:15:30", taken as UTC); a date alone ("2024-03-01", midnight UTC).
 * Any other text gives null, so a malformed date leaves the field empty instead of failing the
 * whole answer.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    private static final String[] FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        String text = json.getAsString();
        for (String format : FORMATS) {
            // A new formatter is made for each attempt. SimpleDateFormat keeps parse state and
            // cannot be shared between threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
            // UTC applies only to the two patterns without a zone. The XXX patterns take the
            // offset written in the text, "Z" included.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict parsing rejects fields out of range: "2024-02-30" gives no match instead of
            // rolling over to March 1.
            dateFormat.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = dateFormat.parse(text, position);
            // parse() stops after a valid beginning; only a text read to its end is a match.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        // An empty string matches no pattern and also ends here.
        return null;
    }
}
