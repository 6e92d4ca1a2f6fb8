package app.ui;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Category {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Category(String name) {
        this.name = name;
    }

    public ObservableList<Category> loadCategories() {
        ObservableList<Category> categoryList = null;
        try {
            categoryList = FXCollections.<Category>observableArrayList();
            categoryList.add(new Category("Youth"));
            categoryList.add(new Category("Woman Empowerment"));
            categoryList.add(new Category("Blind and Deaf"));

        } catch (Exception ex) {

        }

        return categoryList;
    }

    @Override
    public String toString() {

        return this.name;
    }

}
