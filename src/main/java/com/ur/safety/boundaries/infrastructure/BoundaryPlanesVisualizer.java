/*
 * Shows up to eight safety boundary planes as textured, semi-transparent slabs with a normal arrow
 * in a Java 3D scene graph. preInitialize loads the pattern textures and builds the shared
 * coloring and transparency attributes, and it must run before the plane groups are built, because
 * their field initializers read those values. getElementNode then puts the eight
 * BoundaryPlaneGroup children under a new root. initialize and drawPlane pick each group's
 * appearance from its BoundaryPlane, and drawPlane also shows the group. clearVisualization,
 * clearPlaneVisualization and removePlane hide a group by switching off the RenderingAttributes
 * that its box and arrow share.
 */
package com.ur.safety.boundaries.infrastructure;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.image.TextureLoader;
import com.ur.polyscope.visualizer.utils.Graphics3DUtils;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.HessianNormalFormPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.util.logging.Log;

import java.awt.Color;
import java.awt.Container;
import java.util.HashMap;

import javax.inject.Inject;
import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Geometry;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Node;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Color4f;
import javax.vecmath.Vector3d;

public class BoundaryPlanesVisualizer {
	/**
	 * Bare file names, resolved under /images/textures/ on the classpath by getTextureImage.
	 */
	private static final String SAFETY_TRIGGER_PATTERN = "safety_trigger_pattern.png";
	private static final String SAFETY_PLANE_DISABLED_PATTERN = "safety_plane_disabled_pattern.png";
	private static final String SAFETY_WARNING_PATTERN = "safety_warning_pattern.png";
	/**
	 * These statics are shared by every visualizer instance and every plane group, so changing one
	 * of these attribute objects changes every appearance that refers to it.
	 */
	private static Texture	    triggerTexture;
	private static Texture      disabledTexture;
	private static Texture      boundaryTexture;
	private static TransparencyAttributes highlightedPlaneTransparency;
	private static TransparencyAttributes planeTransparency;
	private static ColoringAttributes disabledPlaneNormalColor;
	private static ColoringAttributes boundaryPlaneNormalColor;
	private static ColoringAttributes triggerPlaneNormalColor;
	private static ColoringAttributes boundaryPlaneWarningColor;
	/**
	 * MODULATE multiplies the texture with the object color, which lets the red warning coloring
	 * tint the pattern.
	 */
	private TextureAttributes textureAttribs;
	/**
	 * Holds one arrow geometry of length 0.15 along local +Z, shared by the normal shapes of all
	 * groups of this instance.
	 */
	private Geometry normalArrow;
	
	/**
	 * Index i holds plane i, for 0 to 7; the array stays null until initBranchGroups runs.
	 */
	private BoundaryPlaneGroup[] boundaryPlaneBranchGroups;
	
	private enum PlaneType { BOUNDARY, TRIGGER };

	/**
	 * Static, so the shared textures load once per JVM, while initBranchGroups is tracked per
	 * instance.
	 */
	private static boolean preInitialized = false;
	private boolean initBranchGroups = false;
	
	/**
	 * Keyed by the bare file name and static, so repeated lookups reuse the same Texture object.
	 */
	private static final HashMap<String, Texture> cachedTextureResources = new HashMap<String, Texture>();

	@Inject
	public BoundaryPlanesVisualizer() {}

	/**
	 * Must run before the first BoundaryPlaneGroup is built, because the group field initializers
	 * read the textures, attributes and arrow geometry set here. The flag is static, so the
	 * static members are assigned only once, while textureAttribs and normalArrow are set per instance.
	 */
	public void preInitialize() {
		if(!preInitialized) {
			triggerTexture = getTextureImage(SAFETY_TRIGGER_PATTERN);
			disabledTexture = getTextureImage(SAFETY_PLANE_DISABLED_PATTERN);
			boundaryTexture = getTextureImage(SAFETY_WARNING_PATTERN);
			// A lower transparency value is more opaque, so a highlighted plane (0.65) looks more
			// solid than a normal one (0.85).
			highlightedPlaneTransparency = new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.65f);
			planeTransparency = new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.85f);
			disabledPlaneNormalColor = new ColoringAttributes(new Color3f(new Color(159, 159, 159)), ColoringAttributes.FASTEST);
			boundaryPlaneNormalColor = new ColoringAttributes(new Color3f(new Color(100, 100, 100)), ColoringAttributes.FASTEST);
			triggerPlaneNormalColor = new ColoringAttributes(new Color3f(new Color(100, 161, 101)), ColoringAttributes.FASTEST);
			boundaryPlaneWarningColor = new ColoringAttributes(new Color3f(255f,0f,0f), ColoringAttributes.FASTEST);
	
			configureTexture(boundaryTexture);
			configureTexture(disabledTexture);
			configureTexture(triggerTexture);
			
			preInitialized = true;
		}
		// The null check makes this per-instance setup run once per visualizer, even after another
		// instance has set the static flag.
		if(textureAttribs == null) {
			textureAttribs = new TextureAttributes();
			normalArrow = createNormalArrow();
			
			textureAttribs.setTextureMode(TextureAttributes.MODULATE);
			textureAttribs.setPerspectiveCorrectionMode(TextureAttributes.FASTEST);
		}
	}
	
	/**
	 * A failed load throws before put, so nothing is cached and the next call tries again.
	 */
	private Texture getTextureImage(String resource) {
		if(!cachedTextureResources.containsKey(resource)) {
			cachedTextureResources.put(resource, tryToTextureImage("/" + "images" + "/" + "textures" + "/" + resource));
		}
		return cachedTextureResources.get(resource);
	}
	
	private Texture tryToTextureImage(String resource) {
		try {
			// Any exception from locating or decoding the image becomes an IllegalStateException,
			// which stops preInitialize.
			return new TextureLoader(getClass().getResource(resource),new Container()).getTexture();
		} catch (Exception ex) {
			Log.debug("Failed to load image '" + resource + "'.");
			throw new IllegalStateException("Failed to load image '" + resource + "'.", ex);
		}
	}
	
	/**
	 * Each group's field initializers read the static textures, textureAttribs and normalArrow, so
	 * preInitialize has to run before this method.
	 */
	private void initBranchGroups() {
		if(!initBranchGroups) {
			boundaryPlaneBranchGroups = new BoundaryPlaneGroup[8];
			for (int i = 0; i < boundaryPlaneBranchGroups.length; i++) {
				boundaryPlaneBranchGroups[i] = new BoundaryPlaneGroup();
			}
			this.initBranchGroups = true;
		}
	}

	/**
	 * Builds the scene graph node holding the graphics of the safety planes.
	 */
	public Node getElementNode() {
		// Called first because building the groups in initBranchGroups depends on it.
		preInitialize();
		initBranchGroups();
		BranchGroup root = new BranchGroup();
		// These capabilities allow children to be changed after the root is live.
		root.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		root.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		for (BoundaryPlaneGroup boundaryPlaneBranchGroup : boundaryPlaneBranchGroups) {
			root.addChild(boundaryPlaneBranchGroup);
		}
		return root;
	}

	/**
	 * Only sets appearances; it does not make any plane visible. It does not call preInitialize,
	 * so getElementNode or preInitialize must come first. It asks safetyBoundaries for indices 0
	 * to 7.
	 */
	public void initialize(SafetyBoundaries safetyBoundaries, boolean highlightPlane, boolean markAsWarning) {
		initBranchGroups();
		for (int i = 0; i < boundaryPlaneBranchGroups.length; i++) {
			boundaryPlaneBranchGroups[i].setPlaneAppearance(safetyBoundaries.getBoundaryPlane(i), highlightPlane, markAsWarning);
		}
	}

	/**
	 * CLAMP stops the pattern from repeating past the box edges, and the LOD range 0 to 0 with
	 * BASE_LEVEL uses only the base image, with no mipmaps.
	 */
	private static void configureTexture(Texture t) {
		t.setBoundaryModeS(Texture.CLAMP);
		t.setBoundaryModeT(Texture.CLAMP);
		t.setBoundaryColor(new Color4f(0.0f, 1.0f, 0.0f, 0.0f));
		t.setMagFilter(Texture.FASTEST);
		t.setMinFilter(Texture.FASTEST);
		t.setMipMapMode(Texture.BASE_LEVEL);
		t.setMinimumLOD(0);
		t.setMaximumLOD(0);
	}
	
	private static Geometry createNormalArrow() {
		Vector3d normVector = new Vector3d(0, 0, 1);
		double length = 0.15;
		normVector.scale(length);
		Vector3d from = new Vector3d();
		Vector3d to = normVector;
		Vector3d dirX = new Vector3d(1, 0, 0);
		Vector3d dirY = new Vector3d(0, 1, 0);
		// The arrow runs from the origin to (0,0,0.15), so the group's transform aligns it with
		// the plane's normal.
		return Graphics3DUtils.getArrowFromPointToPoint(from, to, dirX, dirY, 0.8, 0.02);
	}
	
	/**
	 * A group's box and arrow both use this one object, so a single setVisible call hides or shows
	 * both. It starts hidden, and ALLOW_VISIBLE_WRITE lets it change while the scene is live.
	 */
	private static RenderingAttributes createPlaneRenderingAttributes() {
		RenderingAttributes planeRenderingAttribs = new RenderingAttributes();
		planeRenderingAttribs.setCapability(RenderingAttributes.ALLOW_VISIBLE_WRITE);
		planeRenderingAttribs.setVisible(false);
		return planeRenderingAttribs;
	}
	
	private boolean isPlaneIndexValid(int plane) {
		// The range 0 to 7 matches the eight groups built in initBranchGroups.
		if(plane < 0 || plane >= 8) {
			return false;
		}
		return true;
	}

	public void clearVisualization() {
		for (BoundaryPlaneGroup planeBranchGroup : boundaryPlaneBranchGroups) {
			planeBranchGroup.removePlaneVisualization();
		}
	}
	
	public void clearPlaneVisualization(int plane) {
		// Unlike removePlane, this checks both that the groups exist and that the index is in
		// range, so it does nothing when either check fails.
		if(initBranchGroups && isPlaneIndexValid(plane)) {
			boundaryPlaneBranchGroups[plane].removePlaneVisualization();
		}
	}

	private TransformGroup createTransformGroup() {
		TransformGroup transformGroup = new TransformGroup();
		transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		return transformGroup;
	}

	public void drawPlane(BoundaryPlane boundaryPlane, int plane, boolean highlightPlane, boolean markAsWarning) {	
		// Silently ignores an out-of-range index, a null plane or an undefined plane.
		if(isPlaneIndexValid(plane) && boundaryPlane != null  && !boundaryPlane.isUndefined()) {
			drawDefinedPlane(boundaryPlane, boundaryPlaneBranchGroups[plane], highlightPlane, markAsWarning);
		}
	}
	
	private void drawDefinedPlane(BoundaryPlane boundaryPlane, BoundaryPlaneGroup boundaryPlaneGroup, boolean highlightPlane, boolean markAsWarning) {
		// A highlight only shows when some other plane is visible. For example, with planes 2 and
		// 5 visible, redrawing plane 2 counts 2 and highlights it. With only plane 2 visible, the
		// count is 1 and this group is the visible one, so it is drawn unhighlighted. With nothing
		// visible, the count is 0, which gives false.
		boolean doHighlightPlane = highlightPlane && isMoreThanThisPlaneGroupVisible(boundaryPlaneGroup);
		boundaryPlaneGroup.displayPlane(boundaryPlane, doHighlightPlane, markAsWarning);
	}
	
	private boolean isMoreThanThisPlaneGroupVisible(BoundaryPlaneGroup thisBoundaryPlaneGroup) {
		int numberOfVisualPlanes = getNumberOfVisualBoundaryPlaneGroups();
		if(numberOfVisualPlanes > 1 || (numberOfVisualPlanes == 1 && !thisBoundaryPlaneGroup.isVisible)) {
			return true;
		}
		return false;
	}
	
	private int getNumberOfVisualBoundaryPlaneGroups() {
		int count = 0;
		for (BoundaryPlaneGroup each : boundaryPlaneBranchGroups) {
			if(each.isVisible) count++;
		}
		return count;
	}

	public void removePlane(int i) {
		// Indexes the array directly, so an index outside 0 to 7 throws
		// ArrayIndexOutOfBoundsException.
		boundaryPlaneBranchGroups[i].removePlaneVisualization();
	}
	
	/**
	 * Whether the given plane is currently visible.
	 */
	public boolean isDisplayed(int planeId) {
		if(isPlaneIndexValid(planeId)) {
			return boundaryPlaneBranchGroups[planeId].isVisible();
		}
		return false;
	}

	private void addTexture(Texture texture, Appearance appearance) {
		appearance.setTexture(texture);
		appearance.setTextureAttributes(textureAttribs);
	}

	/**
	 * Field initializers run in declaration order before the constructor body, so
	 * planeRenderingAttribs exists before the three appearances that refer to it. The box switches
	 * between these three prebuilt appearances rather than creating new ones.
	 */
	private class BoundaryPlaneGroup extends BranchGroup {
		private final RenderingAttributes planeRenderingAttribs = createPlaneRenderingAttributes();
		private final Appearance boundaryPlaneAppearance = getAppearance(PlaneType.BOUNDARY);
		private final Appearance disabledBoundaryPlaneAppearance = getAppearanceWithTexture(disabledTexture);
		private final Appearance triggerPlaneApperance = getAppearance(PlaneType.TRIGGER);
		private final TransformGroup planeTransformGroup;
		private final Primitive planeGeomtricPrimitive;
		private final Shape3D normalGeometry;
		
		/**
		 * Holds the last parameters applied. It starts as a default plane, so the first
		 * displayPlane call with different parameters writes the transform.
		 */
		private HessianNormalFormPlane hessianNormalPlane;
		private boolean isHighlighted = false;
		private boolean isMarkedAsWarning = false;
		private boolean isDisplayingEnabledPlane = false;
		private boolean isVisible = false;
		/**
		 * Starting as BOUNDARY with isDisplayingEnabledPlane false means that a boundary plane
		 * whose isEnabled() is false skips the reset branch in setPlaneAppearance and keeps the
		 * disabled appearance the box was built with.
		 */
		private PlaneType planeTypeDisplayed;
		
		public BoundaryPlaneGroup() {
			this.hessianNormalPlane = new HessianNormalFormPlane();
			this.normalGeometry = getNormalGeometry();
			this.planeTypeDisplayed = PlaneType.BOUNDARY;
			this.planeGeomtricPrimitive = getPlaneGeomtricPrimitive();
			this.planeTransformGroup = createTransformGroup();
			
			// Both the box and the arrow sit under one transform group, so a single setTransform
			// moves them together.
			this.addChild(this.planeTransformGroup);
			planeTransformGroup.addChild(planeGeomtricPrimitive);
			planeTransformGroup.addChild(normalGeometry);
		}
		
		private boolean isVisible() {
			return this.isVisible;
		}
		
		private void setPlaneVisualizationVisibility(boolean visible) {
			// The attribute is written only when the state actually changes.
			if(visible != this.isVisible) {
				this.isVisible = visible;
				planeRenderingAttribs.setVisible(visible);
			}
		}

		public void displayPlane(BoundaryPlane plane_, boolean highlightPlane, boolean markAsWarning) {
			// The transform is rewritten only when the plane parameters differ from the ones last
			// applied.
			if(!hessianNormalPlane.equals(plane_.getPlaneParameters())) {
				planeTransformGroup.setTransform(plane_.getTransform());
				this.hessianNormalPlane = plane_.getPlaneParameters();
			}
			setPlaneAppearance(plane_, highlightPlane, markAsWarning);
			// Shown last, so the appearance is already set when the plane becomes visible.
			setPlaneVisualizationVisibility(true);
		}

		private Shape3D getNormalGeometry() {
			Appearance ap = new Appearance();
			ap.setColoringAttributes(disabledPlaneNormalColor);
			ap.setLineAttributes(new LineAttributes(3, LineAttributes.PATTERN_SOLID,false));
			Shape3D planeNormalGeometry = new Shape3D(normalArrow, ap);
			// Setting this capability lets setPlaneNormalColor recolor the arrow while it is live.
			planeNormalGeometry.getAppearance().setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
			planeNormalGeometry.getAppearance().setRenderingAttributes(planeRenderingAttribs);
			return planeNormalGeometry;
		}

		private Primitive getPlaneGeomtricPrimitive() {
			// Java 3D Box takes half-extents, so this is a 2.4 by 2.4 by 0.01 slab. Texture
			// coordinates are needed for the pattern, and ENABLE_APPEARANCE_MODIFY allows
			// setAppearance on a live box.
			Box planeGeomtricPrimitive = new Box(1.2f,1.2f,0.005f, Primitive.GENERATE_TEXTURE_COORDS | Primitive.ENABLE_APPEARANCE_MODIFY, disabledBoundaryPlaneAppearance);
			return planeGeomtricPrimitive;
		}
		
		/**
		 * Each appearance starts with the grey normal color and the unhighlighted transparency.
		 * The capabilities let warning coloring and highlight transparency be swapped in later.
		 */
		private Appearance getAppearanceWithTexture(Texture texture) {
			Appearance appearance = new Appearance();
			LineAttributes lineAttributes = new LineAttributes();
			lineAttributes.setLineWidth(2);
			appearance.setLineAttributes(lineAttributes);
			addTexture(texture, appearance);
			appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
			appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
			appearance.setColoringAttributes(boundaryPlaneNormalColor);
			appearance.setRenderingAttributes(planeRenderingAttribs);
			appearance.setTransparencyAttributes(planeTransparency);
			return appearance;
		}
		
		private Appearance getAppearance(PlaneType planeType) {
			switch(planeType) {
				case BOUNDARY:
					return getAppearanceWithTexture(boundaryTexture);
				case TRIGGER:
					return getAppearanceWithTexture(triggerTexture);
				default:
					return getAppearanceWithTexture(boundaryTexture);
			}
		}
		
		private Appearance gePlaneApperance(BoundaryPlane plane) {
			// The DISABLED safety mode takes priority over the trigger or boundary type.
			if(plane.getSafetyMode() == SafetyLimitMode.DISABLED) {
				return disabledBoundaryPlaneAppearance;
			}
			switch(getPlaneType(plane)) {
				case BOUNDARY:
					return boundaryPlaneAppearance;
				case TRIGGER:
					return triggerPlaneApperance;
				default:
					return disabledBoundaryPlaneAppearance;
			}
		}
		
		private void setPlaneAppearance(BoundaryPlane plane, boolean highlightPlane, boolean markAsWarning) {
			// A change of type or enabled state swaps in a different appearance object, and that
			// object may carry coloring and transparency from earlier use, so both are reset.
			if(getPlaneType(plane) != this.planeTypeDisplayed || this.isDisplayingEnabledPlane != plane.isEnabled()) {
				this.planeGeomtricPrimitive.setAppearance(gePlaneApperance(plane));
				setPlaneNormalColor(plane);
				this.planeTypeDisplayed = getPlaneType(plane);
				this.isDisplayingEnabledPlane = plane.isEnabled();
				// Storing the opposite value forces the warning block below to run and reapply the
				// coloring. For example, with markAsWarning false this becomes true, the values
				// differ, and the normal color is set.
				this.isMarkedAsWarning = !markAsWarning;
				updatePlaneTransparency(highlightPlane);
			}
			
			if(this.isMarkedAsWarning != markAsWarning) {
				if(markAsWarning) {
					// Only this group's current appearance changes, but the ColoringAttributes
					// object it receives is shared by all groups.
					planeGeomtricPrimitive.getAppearance().setColoringAttributes(boundaryPlaneWarningColor);
				} else {
					// Restore the normal tint color on the current appearance.
					planeGeomtricPrimitive.getAppearance().setColoringAttributes(boundaryPlaneNormalColor);
				}
				this.isMarkedAsWarning = markAsWarning;
			}
			
			// Transparency is written only when the highlight flag changes.
			if(this.isHighlighted != highlightPlane) {
				updatePlaneTransparency(highlightPlane);
			}
		}

		private void updatePlaneTransparency(boolean highlightPlane) {
			if(highlightPlane) {
				planeGeomtricPrimitive.getAppearance().setTransparencyAttributes(highlightedPlaneTransparency);
			} else {
				planeGeomtricPrimitive.getAppearance().setTransparencyAttributes(planeTransparency);
			}
			this.isHighlighted = highlightPlane;
		}
			
		private ColoringAttributes getPlaneNormalColor(BoundaryPlane plane) {
			if(plane.getSafetyMode() == SafetyLimitMode.DISABLED) {
				return disabledPlaneNormalColor;
			}
			// The arrow color follows the same DISABLED-first order as gePlaneApperance, so the
			// arrow and the box stay consistent.
			switch(getPlaneType(plane)) {
				case BOUNDARY:
					return boundaryPlaneNormalColor ;
				case TRIGGER:
					return triggerPlaneNormalColor;
				default :
					return disabledPlaneNormalColor;
			}
		}
		
		private void setPlaneNormalColor(BoundaryPlane plane) {
			normalGeometry.getAppearance().setColoringAttributes(getPlaneNormalColor(plane));
		}
			
		public void removePlaneVisualization() {
			setPlaneVisualizationVisibility(false);
		}
		
		public PlaneType getPlaneType(BoundaryPlane plane) {
			// A trigger plane is always typed as TRIGGER; every other plane counts as BOUNDARY.
			if(plane.isTrigger()) {
				return PlaneType.TRIGGER;
			} else {
				return PlaneType.BOUNDARY;
			}
		}

	}
}
