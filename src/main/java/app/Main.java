/*
 * Runs the JavaFX application: main sets the database encryption switch and launches, and start
 * hands the stage to initWindow, which brands the window, blocks Space presses and right-clicks,
 * routes window close to shutdown and opens the splash screen through an ApplicationHelper. The
 * local and remote DatabaseManager sessions and a single-thread executor are each created on first
 * request and then reused. shutdown closes both sessions and then ends the FX platform and the
 * JVM.
 */
package app;

import app.ui.Account;
import app.ui.AppFlags;
import app.ui.AppLogger;
import app.ui.AppPaths;
import app.ui.AppStrings;
import app.ui.DashboardViewModel;
import app.ui.DatabaseManager;
import app.ui.Source;

import com.jfoenix.controls.JFXDrawer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class Main extends Application {
   /**
    * Starts as this instance; initWindow passes getSelf() to the helper and the splash screen, so
    * setSelf changes what they receive.
    */
   private Main self = this;
	public static boolean debugMode = AppFlags.enabled;
   public Stage  primaryStage;
   public static DashboardViewModel serviceHub;
   private ApplicationHelper helper;
   //database access
   private  Account context;
   private  DatabaseManager session;
   private  DatabaseManager remoteSession;

   private volatile  boolean running;
   private  boolean started;
   public JFXDrawer drawer;
   private boolean exiting;
   
	public boolean isRunning() {
		return running;
	}
	public void setRunning(boolean running) {
		this.running = running;
	}
	
   public boolean isStarted() {
		return started;
	}
	public void setStarted(boolean started) {
		this.started = started;
	}
	public Account getContext() {
		return context;
	}
	public void setContext(Account context) {
		this.context = context;
	}
	
	/**
	 * Synchronized, so two threads calling at once get the same remote session rather than two.
	 */
	public synchronized DatabaseManager  getRemoteSession() {
   		if (remoteSession == null) {
   			remoteSession =  new DatabaseManager();
   		}
   		return remoteSession;
   }
   
   public synchronized void  setRemoteSession(DatabaseManager newSession) {
  		this.remoteSession =  newSession;
  } 
   
	/**
	 * Creates the local session on the first call and returns that object afterwards; shutdown
	 * goes through this getter, so it creates a session if none exists yet.
	 */
	public DatabaseManager getSession() {
		if (session == null) {
			session = new DatabaseManager();
		}
		return session;
	}
	public synchronized void  setSession(DatabaseManager session) {
		this.session =  session;
	}
	
   
   
	public ApplicationHelper getHelper() {
		return helper;
	}
	public void setHelper(ApplicationHelper helper) {
		this.helper = helper;
	}
	
	public Main getSelf() {
		return self;
	}
	public void setSelf(Main self) {
		this.self = self;
	}
	
	 public Stage getPrimaryStage() {
			return primaryStage;
		}
		public void setPrimaryStage(Stage primaryStage) {
			this.primaryStage = primaryStage;
	  }
		
		public boolean isExiting() {
			return exiting;
		}
		public void setExiting(boolean exiting) {
			this.exiting = exiting;
		}
		
		
		public JFXDrawer getDrawer() {
	 		return drawer;
	 	}
	 	public void setDrawer(JFXDrawer drawer) {
	 		this.drawer = drawer;
		}
		
		
	private FileLock instanceLock;

	/**
	 * Takes an exclusive lock on flag.txt in the user data directory; rw mode creates the file
	 * when it is absent, and tryLock returns null instead of waiting when another process holds
	 * the lock, which makes this instance exit.
	 */
	protected void checkSingleInstance() {
		try {
			String path = AppPaths.getUserDataDir()+AppPaths.fileSeparator+"flag.txt";
			File fileName = new File(path);
			final FileChannel channel = new RandomAccessFile(fileName, "rw").getChannel();
		
			// another instance already holds the lock; the field keeps ours (and its channel) open
			instanceLock = channel.tryLock();
			if (instanceLock == null) {
				Platform.exit();
			} 
		} catch (FileNotFoundException e) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, e);
		} catch (IOException e) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, e);
		}

	}
	
	
	 public ExecutorService executor;
	/**
	 * A single-thread executor runs submitted tasks one at a time, in submission order.
	 */
	public ExecutorService getExecutor() {
		if (executor == null) {
			 executor = Executors.newSingleThreadExecutor();
		}
		return executor;
	}
	public void setExecutor(ExecutorService executor) {
		this.executor = executor;
	}
	@Override
	public void start(Stage primaryStage) {
		try {
			this.started =  false;
			
			 
			initWindow(primaryStage);
		} catch (Exception e) {
		  AppLogger.logException(e,"Application failed to start normally.");
			
		}
	}
	protected void  initWindow(Stage primaryStage)  {
   	 try {
			this.primaryStage =  primaryStage;
			// The icon is read as a classpath resource relative to this class's package; an
			// exception here skips the rest of the setup and is logged below.
			primaryStage.getIcons().add(new Image(this.getClass().getResourceAsStream("brand.png")));
			primaryStage.setTitle(AppStrings.appTitle);
			addKeyFilter();
			addMouseFilter();
			
			primaryStage.setOnCloseRequest(e -> shutdown());   
		    // The helper builds its ViewManager in its constructor, so the splash screen call on
		    // the next line can use it at once.
		    this.helper =  new ApplicationHelper(this.getSelf(), primaryStage );
   		    this.getHelper().getViewManager().showSplashScreen(this.getSelf());
   	    } catch (Exception ese) {	
   	    	AppLogger.logException(ese,"Failed to Draw User Interface.");
   		}
   	}

	/**
	 * Prints each source found to have a duplicate name to standard error, numbered from 1 as "1.
	 * " followed by the name.
	 */
	protected void printDuplicateNames() {
		ObservableList<Source> items  = Source.findDuplicateNames(session);
		int index = 1;
		for (Source src : items) {
			System.err.println(index+". "+src.getName().getValueSafe());
			index++;
		}
	}
	
	protected void addKeyFilter() {
		// An event filter runs before the handlers on nodes in the scene, so consuming Space here
		// keeps it from reaching any control in this window.
		primaryStage.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
		    if (event.getCode() == KeyCode.SPACE) {
		        event.consume();
		    }
		});
	}
	
	protected  void addMouseFilter() {
		try {
		    getPrimaryStage().addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
			    // Right-button presses are consumed in the same way, so they never reach nodes in
			    // the window.
			    if (event.getButton() == MouseButton.SECONDARY) {
			        event.consume();
			    }
			});
		} catch (final Exception ep) {
			
		}
	}
	
	/**
	 * Reads up to 15000 sources from offset 0 through a new DatabaseManager and prints each
	 * non-blank email between two marker lines on standard error; an email of only spaces trims to
	 * empty and is skipped.
	 */
	protected void printEmails() {
		try {
			int limit =15000;
			int offset = 0;
			DatabaseManager session = new DatabaseManager();
			ObservableList<Source> items = Source.listSources(session, limit, offset);
			System.err.println(" ##################### ");
			int i = 1;
			for (Source src : items) {
				if (!src.getEmail().getValueSafe().trim().isEmpty()) { 
					System.err.println(src.getEmail().getValueSafe());
				}
				i++;
			}
			System.err.println(" ##################### ");
		} catch (final Exception ep) {
			
		}
		
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so an unset property
	 * keeps encryption on, while a value such as "yes" turns it off. The setting must come before
	 * launch, which returns only after the application exits.
	 */
	public static void main(String[] args) {
		   // -Ddoorbell.encryption=false opens the local database as a plain file
		   DatabaseManager.setEncryptionEnabled(Boolean.parseBoolean(System.getProperty("doorbell.encryption", "true")));
		   launch(args);
	}
	
	/**
	 * Closes the local session, then the remote one, then exits JavaFX and the JVM with status 0;
	 * an exception from any step skips the steps after it. Both the main window and the splash
	 * screen send close requests here.
	 */
	public void shutdown() {
		 try { 
			 getSession().shutdown();
			 getRemoteSession().shutdown();
			 Platform.exit();
			 System.exit(0);
		 
  	     } catch (final Exception e) {
			 
		 }
	}
	
}
