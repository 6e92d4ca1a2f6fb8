package app.ui;

import app.Main;

import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.util.Duration;

public class RefreshScheduler {

    //Trigger function scheduled to be executed via an associated Timeline object
    public void scheduleOnce() {
        //Run a timeline
        new Timeline(
                //The scheduler encapsulates a timeline that will run a single key
                new KeyFrame(Duration.millis(2500), event -> {
                    createFrame();
                })).play();
    }

    //Launch a thread-based repetitive check interval
    public static void startPeriodicCheck(Main main) {

        // Set up the scheduler
        Timeline refresher = new Timeline(
                //The scheduler encapsulates a timeline that will run a single key
                new KeyFrame(Duration.seconds(15), event -> {
                    //Start a worker thread that posts an empty task to the FX thread
                    Thread worker = new Thread() {
                        public void run() {
                            Platform.runLater(new Runnable() {
                                public void run() {
                                }
                            });
                        }
                    };

                   // KeyFrame handlers run on the FX thread, and the worker hands its work back to
                   // that thread through runLater.
                   worker.start();
                }));

        //Execute refresher timer indefinitely
        refresher.setCycleCount(Timeline.INDEFINITE);
        // The Timeline is not returned, so nothing outside this method can stop it.
        refresher.play();
    }

    private KeyFrame createFrame() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private static void captureTimestamp() {
        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        new Date();
    }

}
