/*
 * Schedules work on JavaFX timelines and inspects strings: one timeline fires once after 2.5
 * seconds, and another repeats every 6 seconds without end. A scan collects the characters that
 * the default charset encodes as '?', and a fixed JSON login body is passed to a SHA-256 hex
 * helper.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.util.Duration;

public class ScheduledTasks {

    public void startDelayedTask() {
        Timeline timeline = new Timeline(new KeyFrame(
                Duration.millis(2500),
                ae ->createKeyFrame(),
                new KeyValue[0]
        ));
        timeline.play();
    }


    /**
     * Checks one UTF-16 unit at a time. With a US-ASCII default charset, '©' (type 28, an
     * other-symbol) encodes to '?' and is collected; under UTF-8 its first byte is not '?', so it
     * is skipped.
     */
    protected List<String> extractQuestionMarks(String str) {
        List<String> results = new ArrayList<>();
        for(int count = 0, n = str.length(); count < n;count++) {
            String var = str.substring(count,count+1);
            // Symbols the default charset cannot encode come out as '?'
            boolean isOtherSymbol = 28 == Character.getType(var.charAt(0));
            if(isOtherSymbol && var.getBytes()[0] == '?') {
                results.add(var);
            }
        }
        return results;
    }


    public static void startTimestampLoop() {
        Timeline timeline = new Timeline(new KeyFrame (
                Duration.seconds(6), //DELAY
                ae -> logTimestamp() //PERFORM ACTION
        ));
        // INDEFINITE makes the 6-second frame repeat until the timeline is stopped.
        timeline.setCycleCount(Animation.INDEFINITE);
        timeline.play();
    }

// FOR THE ABOVE
    private KeyFrame createKeyFrame() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    //FOR THE ABOVE
    private static void  logTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date();
    }


    protected void sendLoginRequest() {
        String id = "XMzDdG4D03CKm2IxIWQw7g==";
        final String  salt = "<salt>";
        AppUtils.sha256Hex("{\"controller\":\"user\",\"action\":\"UserLogin\",\"email\":\"user@mail.example\",\"password\":\"<password>\"}");
    }



}
