package app.ui;

import app.Main;

import java.io.File;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.util.Duration;

import resources.SystemFile;

public class SplashController implements Initializable {

    private Main main;
    private LinkedHashMap<String, Object> parameters;
    private Stage stage;
    public int delaySeconds = 7;

    @FXML
    private Label Details;
    @FXML
    private Label dashboardSecondaryLabel;

    public Main getMain() {
        return main;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public LinkedHashMap<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(LinkedHashMap<String, Object> parameters) {
        this.parameters = parameters;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public Label getDashboardSecondaryLabel() {
        return dashboardSecondaryLabel;
    }

    public void setDashboardSecondaryLabel(Label dashboardSecondaryLabel) {
        this.dashboardSecondaryLabel = dashboardSecondaryLabel;
    }

    public Label getDetails() {
        return Details;
    }

    public void setDetails(Label Details) {
        this.Details = Details;
    }

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        try {
            getDetails().setText("");
            Details.setVisible(false);
            dashboardSecondaryLabel.setVisible(false);

        } catch (Exception e) {

        }
    }

    public void ControllerInitialiser(LinkedHashMap<String, Object> parameters) {
        try {
            this.parameters = parameters;
            loadParameters();
            loadUserView();
        } catch (Exception e) {

        }

    }

    protected final void loadParameters() {

        try {

            if ((parameters == null) || (parameters.isEmpty())) {
                return;
            }

            Object rawObject = null;

            rawObject = !parameters.containsKey("Main") ? null : parameters.get("Main");

            if (rawObject != null) {
                this.main = (Main) rawObject;
            }

            rawObject = !parameters.containsKey("Stage") ? null : parameters.get("Stage");
            if (rawObject != null) {
                this.stage = (Stage) rawObject;
                stage.getIcons().add(new javafx.scene.image.Image(this.getClass().getResourceAsStream("brand.png")));
            }
        } catch (Exception exc) {

        }

    }

    protected void loadUserView() {
        try {

            AppLogger.log("Entering LoadUserView()");

            Runnable runnableTask = () -> {
                cleanupInstallDirectory();
                checkApplicationFiles();
                loadMainDashboard();

                AppLogger.log("LoadUserView() -> within Runnable.");

            };

            getMain().getExecutor().submit(runnableTask);
            AppLogger.log("Existing LoadUserView()");

        } catch (Exception ex) {

        }
    }

    protected void checkApplicationFiles() {
        try {

            final String[] resourceFiles = {
                "moksvet_desktop.jpg", "46ffb0c002e624d1588f657db811599e71d45b26.lobs",
                "46ffb0c002e624d1588f657db811599e71d45b26.script", "46ffb0c002e624d1588f657db811599e71d45b26.properties",
                "ad-01.jpg", "moksvet_desktop.jpg", "placeholder-advert-04.jpg", "doorbell-landingpage.jpg"
            };

            final String[] requiredDirs = {
                "assets"
            };

            setStatusText("Checking Application Files");

            SystemFile.extractResources(resourceFiles);
            SystemFile.createDirectories(requiredDirs);

        } catch (Exception e) {

        }
    }

    /**
     * Deletes the user data directory when it holds an install.log.
     */
    protected void cleanupInstallDirectory() {
        try {

            boolean installLogExists = CommonUtils.fileExists(AppPaths.getUserDataDir() + AppPaths.fileSeparator + "install.log");
            if (!installLogExists) {
                return;
            }

            setStatusText("");
            CommonUtils.deleteRecursively(new File(AppPaths.getUserDataDir()));

        } catch (Exception e) {

        }
    }

    protected void copyFiles() {

        try {

            final String[] sourceFiles = {
                "46ffb0c002e624d1588f657db811599e71d45b26.lobs",
                "46ffb0c002e624d1588f657db811599e71d45b26.script", "46ffb0c002e624d1588f657db811599e71d45b26.properties",
                "ad-01.jpg", "moksvet_desktop.jpg", "placeholder-advert-04.jpg"
            };

            final String[] destinationdirectory = {
                "46ffb0c002e624d1588f657db811599e71d45b26.tmp", "assets"
            };

            SystemFile.extractResources(sourceFiles);

            System.err.println("Done copying the files.");

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    protected void loadMainDashboard() {
        try {
            final FadeTransition fadeTransition = new FadeTransition(Duration.seconds(5), dashboardSecondaryLabel);
            fadeTransition.setFromValue(1.0);
            fadeTransition.setToValue(1.0);
            fadeTransition.setCycleCount(1);
            fadeTransition.play();

            fadeTransition.setOnFinished((ActionEvent ae) -> {

                try {

                    if (!this.main.getSession().isConnected()) {
                        this.getMain().shutdown();
                    }

                    stage.close();
                    this.getMain().getHelper().getViewManager().showParentView(main);
                    AppLogger.logIoException(null, "Splash FadeTransition Initiated.");
                } catch (Exception ex) {
                    AppLogger.logException(ex, "Failed to complete the FadeTransition");
                }

            });

        } catch (Exception exc) {

            AppLogger.logException(exc, "Unkown error at LoadMainDashboard");

        }

    }

    public void setStatusText(String text) {
        try {
            Platform.runLater(() -> {
                getDetails().setText(text);
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
