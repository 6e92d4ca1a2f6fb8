package app.ui;

public class ModelWrapper {

    private Source model;

    public Source getModel() {
        return model;
    }

    public void setModel(Source model) {
        this.model = model;
    }

    public ModelWrapper(Source model) {
        this.model = model;
    }

}
