/*
 * Hides a JFoenix drawer by making it invisible, closing it and sending it behind its sibling
 * nodes, ignoring any exception.
 */
package app.ui;

import com.jfoenix.controls.JFXDrawer;

public class DrawerHelper {
    
    public static void hideDrawer(JFXDrawer drawer){
        try {
            
            drawer.setVisible(false);
            drawer.close();
            drawer.toBack();
            
        } catch (Exception e) {
        }
    }
    
}
