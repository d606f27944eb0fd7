/*
 * Stand-in for the host program's part: how the safety screens' combo boxes show a feature: by its
 * name, and no feature by the given text.
 */
package gui.polyscope.setup.safety;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.swing.IconAndLabelProvider;

import javax.swing.Icon;

public class FeatureIconAndLabelProvider implements IconAndLabelProvider<SpatialFeature> {

    private final String undefinedText;

    public FeatureIconAndLabelProvider(String undefinedText) {
        this.undefinedText = undefinedText;
    }

    @Override
    public Icon getIcon(SpatialFeature feature) {
        return null;
    }

    @Override
    public String getText(SpatialFeature feature) {
        return feature == null ? undefinedText : feature.getName();
    }
}
