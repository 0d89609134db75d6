/*
 * Static helpers for the game client with no shared state: reward calculation and number
 * formatting, a stepped point scale, string splitting and trimming, server error lookup, URL query
 * parsing, and HTTP loads of images and profile data. countLevels, roundDownToStep and
 * roundUpToStep share one scale. It steps by 100 from 100 to 1000, then each power-of-ten band
 * uses a step alternately five and two times the previous one: 500 from 1000, 1000 from 10000,
 * 5000 from 100000, and so on. The network helpers block the calling thread.
 */
package eu.weldaria.games.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import eu.weldaria.games.blackjack.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Vector;

public final class Utils {
	
    /**
     * Gains, losses and zero are handled separately, and zero gives 0. A win below 100 earns 1.
     * Below 1000 it earns amount/50, or amount/100 for premium; from 1000 it earns amount/40, or
     * amount/80 for premium. For example, a win of 500 gives 10, or 5 for premium.
     */
    public static long calculateReward(final long amount, final long level, final boolean premium) {
        long total = 0L;
        
        if (amount > 0L) {
            if (!premium) {
                if (amount < 100L) {
                    total = 1L;
                } else if (amount < 1000L) {
                    total = amount / 50L;
                } else {
                    total = amount / 40L;
                }
            } else {
                if (amount < 100L) {
                    total = 1L;
                } else if (amount < 1000L) {
                    total = amount / 100L;
                } else {
                    total = amount / 80L;
                }
            }
        } else if (amount < 0L) {
            // Losses ignore the premium flag. Under 200 they earn 1, below 1000 they earn
            // loss/200, and from 1000 they earn loss/160; -1000 gives 6 after integer division.
            long loss = -1L * amount;
            if (loss < 200L) {
                total = 1L;
            } else if (loss < 1000L) {
                total = loss / 200L;
            } else {
                total = loss / 160L;
            }
        }
        
        // scale the reward by level
        if (level > 4L) {
            // Levels above 4 multiply by level-3, so level 4 gives x4 but level 5 gives x2, and
            // level 0 makes any reward 0. For example, 10 at level 6 becomes 30.
            total *= (level - 3L);
        } else {
            total *= level;
        }
        
        return total;
    }
    
    /**
     * Values from one million up are truncated to thousands, millions or billions and shown with
     * separators, so 1,234,567 becomes "1,234k". Negative values always take the first branch and
     * are printed in full.
     */
    public static String formatNumber(final long amount) {        
        if (amount < 1000000L) { // less then 1m 
            return addThousandSeparators("" + amount);
        } else if (amount < 1000000000L) { // less then 1b
            return addThousandSeparators("" + (amount / 1000L)) + "k";
        } else if (amount < Long.parseLong("1000000000000")) { // less then 1tr  
            return addThousandSeparators("" + (amount / 1000000L)) + "m";
        } else {
            return addThousandSeparators("" + (amount / 1000000000L)) + "b";
        }
    }
    
    /**
     * Builds the profile_info query and returns the body fetched by HttpRequest.get, which appends
     * its own &c_b timestamp. Passing -1 for uID or iAction leaves that parameter out, and a null
     * access code is omitted.
     */
    public static String fetchProfileInfo(
            final long userInfoId, final int iAction, final long uID, final String accessCode) {
        String reply = null;
        HttpRequest httpRequest = null;
        try {
            String url = "https://games.example/mobsocial/blackjack.xml?cmd=profile_info";
            
            if (uID != -1L) {
                url += "&u_id=" + uID;
            }
            
            url += "&u_info_id=" + userInfoId;
            
            if (iAction != -1) {
                url += "&action=" + iAction;
            }
            
            // Append the access code to the URL.
            if (accessCode != null) {
                // Uri.encode escapes characters such as & and = so they stay inside the value.
                url += "&mapp_access_code=" + Uri.encode(accessCode);
            }
            
            url += "&l=1";
            
            httpRequest = new HttpRequest();
            reply = httpRequest.get(url).body;
        } catch (Exception exception) {
            Log.e("ERROR", "exception:" + exception);
            exception.printStackTrace();
        } finally {
            httpRequest.close();
        }
        
        return reply;
    }
    
    /**
     * Removes commas and pipes, then cuts any name longer than 7 characters to its first 6 plus
     * "..". For example, "Alexander" becomes "Alexan..", while a 7-character name is kept whole.
     */
    public static String truncateName(final String name) {
        if (name == null) {
            return null;
        }
        
        String shortName = name.replaceAll(",", "").replaceAll("\\|", "");
        
        if (shortName.length() > 7) {
            shortName = shortName.substring(0, 6) + "..";
        }
        
        return shortName;
    }
    
    /**
     * Maps a server error code to a localized string. "105" and any unlisted code give null, and
     * errorCode must not be null because equals is called on it.
     */
    public static String getErrorMessage(final String errorCode, final Context context) {
        String errorMessage = null;
        
        if (errorCode.equals("100")) {
            errorMessage = context.getString(R.string.CODE_NOT_EMPTY_SEAT);
        } else if (!errorCode.equals("105")) {
            if (errorCode.equals("201")) {
                errorMessage = context.getString(R.string.CODE_BET);
            } else if (errorCode.equals("220")) {
                errorMessage = context.getString(R.string.CODE_VIEWER_BET);
            } else if (errorCode.equals("211")) {
                errorMessage = context.getString(R.string.CODE_ALREADY_BET_DONE);
            } else if (errorCode.equals("202")) {
                errorMessage = context.getString(R.string.CODE_WAIT_FIN_GAME);
            } else if (errorCode.equals("206")) {
                errorMessage = context.getString(R.string.CODE_NOT_VALID_ACCESS_CODE);
            } else if (errorCode.equals("301")) {
                errorMessage = context.getString(R.string.MESS_2ND_HAND);
            } else if (errorCode.equals("302")) {
                errorMessage = context.getString(R.string.MISSINGFIELDS);
            } else if (errorCode.equals("106")) {
                errorMessage = context.getString(R.string.CODE_WRONG_USERNAME_OR_PASS);
            } else if (errorCode.equals("101")) {
                errorMessage = context.getString(R.string.CODE_OUT_OF_BALANCE);
            } else if (errorCode.equals("107")) {
                errorMessage = context.getString(R.string.CODE_NOT_ENOUPH_CHEAPS);
            } else if (errorCode.equals("221")) {
                errorMessage = context.getString(R.string.CODE_CHALLENGE_REJECTED);
            } else if (errorCode.equals("102") || errorCode.equals("103") || errorCode.equals("104")) {
                errorMessage = context.getString(R.string.CODE_COMM_DELAYED);
            }
        }
        
        return errorMessage;
    }
    
    /**
     * Splits on every occurrence of delim and keeps empty pieces, so "a,,b" gives [a, , b] and
     * "a," gives [a, ]. Input without delim gives one element, and null input gives an empty
     * vector.
     */
    public static Vector splitString(final String input, final String delim) {
        Vector vector = new Vector();
        
        if (input == null) {
            return vector;
        }
        
        // Initializing the position and the previous position.
        int pos, oldPos;
        String strPiece;
        String remainder = input;
        
        pos = remainder.indexOf(delim);
        
        while (pos >= 0) {
            // remainder is re-cut just after each delimiter, so every piece starts at index 0.
            oldPos = 0;
            strPiece = remainder.substring(oldPos, pos);
            
            // Adding the piece to the vector.
            vector.addElement(strPiece);
            
            // Calculating the new message input after the delimiter.
            remainder = remainder.substring(
                    pos + delim.length());
            pos = remainder.indexOf(delim);
        }
        
        // Adding the remaining piece to the vector.
        vector.addElement(remainder);
        
        return vector;
    }
    
    /**
     * Counts the scale steps at or below requiredPoints by adding whole bands first, then walking
     * the last band. For 2500, the 100..900 band adds 9 and then 1000, 1500, 2000 and 2500 add 4,
     * giving 13. Anything under 100 gives 0.
     */
    public static int countLevels(final long requiredPoints) {
        long range = 100L;
        long low = 100L;
        long high = 1000L;
        long mod = requiredPoints / 100L;
        int totalLevels = 0;
        int levels = 0;
        int i = 1;
        
        if (mod >= 1L) {
            while (true) {
                // Each pass that survives this check adds one whole band below requiredPoints:
                // 2500 passes once (the 100..1000 band), and 25000 passes twice.
                mod /= 10L;
                if (mod < 1L) {
                    break;
                }
                
                // Band width divided by step: 9 for 100..1000, and 18 for 1000..10000 with step
                // 500.
                levels = (int) ((high - low) / range);
                totalLevels += levels;
                
                // Steps grow alternately by x5 and x2: 100, 500, 1000, 5000, 10000, and so on.
                if (i % 2 == 1) {
                    range *= 5L;
                } else {
                    range *= 2L;
                }
                
                low = high;
                high *= 10L;
                
                i++;
            }
        }
        
        // Counts the thresholds low, low+range, and so on that do not exceed requiredPoints within
        // its band.
        while (requiredPoints >= low) {
            low += range;
            ++totalLevels;
        }
        
        return totalLevels;
    }
    
    /**
     * Returns null when the URL is malformed or the download fails with an IOException; connect
     * and read timeouts are 5 s each.
     */
    public static Drawable loadDrawable(final String urlString) {
        Drawable drawable = null;
        
        try {
            URL url = new URL(urlString);
            
            // Open a connection to that URL.
            HttpURLConnection connect = (HttpURLConnection) url.openConnection();
            connect.setDoInput(true);
            connect.setReadTimeout(5000);
            connect.setConnectTimeout(5000);
            connect.connect();
            
            // Define InputStreams to read from the URLConnection.
            InputStream is = (InputStream) connect.getContent();
            drawable = Drawable.createFromStream(is, "src");
            is.close();
            connect.disconnect();
        } catch (MalformedURLException e1) { 
            e1.printStackTrace(); 
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        
        return drawable;
    }
    
    /**
     * Swapping oldScheme for "http" lets java.net.URL parse a custom-scheme URL. String.replace
     * changes every occurrence, not only the prefix.
     */
    public static Bundle parseUrlParams(final String oldScheme, final String url) {
        String newUrl = url.replace(oldScheme, "http");
        
        URL u;
        Bundle b;

        try {
            // Create the URL object.
            u = new URL(newUrl);
            
            b = parseQuery(u.getQuery());
            // Fragment parameters are merged after the query ones, so on a duplicate key the
            // fragment value wins.
            b.putAll(parseQuery(u.getRef()));
        } catch (MalformedURLException e) {
            // A malformed URL yields an empty Bundle instead of an exception.
            b = new Bundle();
        }

        return b;
    }
    
    /**
     * Returns the largest scale step not above num, using the same band walk as countLevels. 2700
     * gives 2500, 2500 gives 2500, and anything under 100 gives 0.
     */
    public static long roundDownToStep(final long num) {
        long otherLow = 100L;
        long otherHigh = 1000L;
        long range = 100L;
        long test = num / 100L;
        
        if (test >= 1L) {
            int pos = 1;
            
            while (true) {
                test /= 10L;
                if (test < 1L) {
                    break;
                }
                
                if (pos % 2 == 1) {
                    range *= 5L;
                } else {
                    range *= 2L;
                }
                
                pos++;
                otherLow = otherHigh;
                otherHigh *= 10L;
            }
        }
        
        // Stops at the first step above num; subtracting range then goes back one step.
        while (otherLow <= num) {
            otherLow += range;
        }
        
        return otherLow - range;
    }
    
    /**
     * Unlike loadDrawable, this method lets failures propagate as IOException, and decodeStream
     * returns null for data it cannot decode.
     */
    public static Bitmap loadBitmap(final String urlString) throws IOException {
        URL url = new URL(urlString);
        
        // Open a connection to that URL.
        HttpURLConnection connect = (HttpURLConnection) url.openConnection();
        connect.setDoInput(true);
        connect.setReadTimeout(5000);
        connect.setConnectTimeout(5000);
        connect.connect();
        
        // Define InputStreams to read from the URLConnection.
        InputStream is = connect.getInputStream();
        
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            // Runs even when decoding throws, so the stream and the connection are both released.
            is.close();
            connect.disconnect();
        }
    }
    
    /**
     * Returns the smallest scale step strictly above num: 2700 gives 3000, 2500 also gives 3000,
     * and anything under 100 gives 100.
     */
    public static long roundUpToStep(final long num) {
        long prev = 100L;
        long start = 1000L;
        long range = 100L;
        long test = num / 100L;

        if (test >= 1L) {
            int divisions = 1;
            
            while (true) {
                test /= 10L;
                if (test < 1L) {
                    break;
                }
                
                if (divisions % 2 == 1) {
                    range *= 5L;
                } else {
                    range *= 2L;
                }
                
                divisions++;
                prev = start;
                start *= 10L;
            }
        }
        
        while (prev <= num) {
            prev += range;
        }
        
        return prev;
    }
    
    /**
     * True only for a non-null string that Long.parseLong accepts, so decimals, blanks and values
     * outside the long range give false.
     */
    public static boolean isNumeric(final String str) {
        boolean isNumber = false;
        
        try {
            if (str != null) {
                Long.parseLong(str);
                isNumber = true;
            }
        } catch (Exception e) { }
        
        return isNumber;
    }
    
    /**
     * Returns the number of decimal digits minus two, with a minimum of 1, which is the band index
     * on the step scale. 999 gives 1, 1000 gives 2 and 12345 gives 3.
     */
    public static long countDigits(final long value) {
        long digits = 1L;
        
        long rem = value / 100L;
        
        if (rem >= 1L) {
            do {
                rem /= 10L;
                
                if (rem >= 1L) {
                    digits++;
                }
            } while (rem >= 1L);
        }
        
        return digits;
    }
    
    /**
     * Groups digits in threes from the right and skips the comma before a leading minus. "-123456"
     * is built reversed as "654,321-" and returned as "-123,456".
     */
    private static String addThousandSeparators(final String numStr) {
        // A ',' is placed each time this many digits have been appended
        int noOfSeperatedDigits = 3;
        
        StringBuffer formattedNumber = new StringBuffer();
        // Counts the characters appended so far
        int digitCount = 0;  
        
        // Iterate from the end of the number & add the characters one by one to the formatted number; a ',' is added after every 3 digits.
        for(int count = numStr.length(); count > 0; ) {
          ++digitCount;
          // Add the current character to the formatted number 
          formattedNumber.append(numStr.charAt(--count));
          if(digitCount % noOfSeperatedDigits == 0) {
            // Append a ',' if there are digits remaining in the number
            if(count > 0 && numStr.charAt(count - 1) != '-')
              formattedNumber.append(',');
          }
        }
        // The number was inserted in reverse order. reverse() restores the order.
        return reverse(formattedNumber.toString());
    }
    
    private static String reverse(final String str) {        
        // Stores length of string
        int len = str.length(); 
        // Stores the reversed string
        StringBuffer reverseStrBuff = new StringBuffer(len);  
        
        // Iterate from the end of the string to the beginning, and add the characters one by one to reverseStr
        for (int index = len - 1; index >= 0; index--) {
          reverseStrBuff.append(str.charAt(index));
        }
      
        return reverseStrBuff.toString();
    }
    
    /**
     * Splits a query or fragment on & and =, and URL-decodes each name and value with the platform
     * default charset. A later duplicate key replaces an earlier one, and null gives an empty
     * Bundle.
     */
    private static Bundle parseQuery(final String query) {
        Bundle b = new Bundle();
        if (query != null) {
            String array[] = query.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                b.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
            }
        }
        return b;
    }
}
