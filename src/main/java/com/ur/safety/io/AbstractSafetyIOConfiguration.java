/*
 * Holds which pin pair is assigned to each safety input and output function, in two arrays indexed
 * by the functions' ordinals, and notifies property change listeners on every set. Setting a pair
 * first asks the unassigner to release it from input or output actions. It then clears the first
 * function slot found holding the pair's first pin, and only then stores the pair. Slots start as
 * the 255/255 unassigned pair, except safeguard stop reset, which starts on pins 0 and 1. IOPair,
 * the value kept in every slot, has only final fields.
 */
package com.ur.safety.io;

import com.ur.bean.URPropertyChangeSupport;
import com.ur.lang.EqualsBuilder;
import com.ur.lang.EqualsUtil;
import com.ur.lang.HashCodeBuilder;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.util.logging.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

/**
 * The model behind the Safety IO settings: a mapping of each safety IO function to a pair of pins.
 */
public abstract class AbstractSafetyIOConfiguration implements SafetyIOConfiguration {
	/*If you add a new IO - Please update the appropriate getters in this class!*/

	private final transient URPropertyChangeSupport changeSupport;

	/**
	 * Asked to unassign the new pair from input or output actions before each assignment is
	 * stored.
	 */
	private final transient IOActionPinUnassigner ioActionUnassigner;

	/* Storage of whether or not IO have been selected / configured. */
	private final IOPair[] inputs = new IOPair[SafetyIOInputFunction.values().length];

	private final IOPair[] outputs = new IOPair[SafetyIOOutputFunction.values().length];

	/**
	 * @param inputActionUnassigner the unassigner.
	 */
	public AbstractSafetyIOConfiguration(final IOActionPinUnassigner inputActionUnassigner) {
		this.changeSupport = new URPropertyChangeSupport(this);
		this.ioActionUnassigner = inputActionUnassigner;
		initializeInputs();
		initializeOutputs();
	}

	private void setupSafeguardStopReset() {
		/*Regular safeguard stop reset is always defined*/
		inputs[SafetyIOInputFunction.SAFEGUARD_STOP_RESET.ordinal()] = new IOPair(0,1);
	}
	private void initializeOutputs() {
		for (int i = 0; i < SafetyIOOutputFunction.values().length; i++) {
			outputs[i] = IOPair.UNASSIGNED;
		}
	}
	private void initializeInputs() {
		for (int i = 0; i < SafetyIOInputFunction.values().length; i++) {
			inputs[i] = IOPair.UNASSIGNED;
		}
		// Runs after the loop so that the default pins 0 and 1 are not overwritten by the
		// unassigned fill.
		setupSafeguardStopReset();
	}


	@Override
	public IOPair getInput(final SafetyIOInputFunction option) {
		return inputs[option.ordinal()];
	}

	@Override
	public void setInput(final IOPair newValue,final SafetyIOInputFunction function) {
		// Choosing the unassigned function clears whichever input holds the pair's first pin. The
		// event is named after the unassigned function and carries the pair as old value and the
		// unassigned pair as new value.
		if (function == SafetyIOInputFunction.UNASSIGNED) {
			removeInput(newValue);
			fireEvent(new PropertyChangeEvent(this, function.getProperty(), newValue, IOPair.UNASSIGNED));
			return;
		}
		// The old value is read before removal. If this function already held a pair sharing the
		// first pin, its slot is cleared and then refilled, and the event still reports the
		// earlier pair as old.
		final IOPair oldValue = inputs[function.ordinal()];
		ioActionUnassigner.unassignInputActionPair(newValue);
		// Clears the first input slot holding the new pair's first pin, so that function loses the
		// pins before they are stored here.
		removeInput(newValue);
		Log.debug(newValue.toString());
		inputs[function.ordinal()] = newValue;
		fireEvent(new PropertyChangeEvent(this, function.getProperty(), oldValue, newValue));
	}

	@Override
	public IOPair getOutput(final SafetyIOOutputFunction option) {
		return outputs[option.ordinal()];
	}

	@Override
	public void setOutput(final IOPair newValue,final SafetyIOOutputFunction function) {
		if (function == SafetyIOOutputFunction.UNASSIGNED) {
			// Unlike setInput, the event is named after the output function that held the pin;
			// with no match, that is the function at ordinal 0.
			final SafetyIOOutputFunction removeOutput  = removeOutput(newValue);
			fireEvent(new PropertyChangeEvent(this, removeOutput.getProperty(), newValue, IOPair.UNASSIGNED));
			return;
		}
		final IOPair oldValue = outputs[function.ordinal()];
		ioActionUnassigner.unassignOutputActionPair(newValue);
		removeOutput(newValue);
		Log.debug(newValue.toString());
		outputs[function.ordinal()] = newValue;
		fireEvent(new PropertyChangeEvent(this, function.getProperty(), oldValue, newValue));
	}

	/**
	 * Removes safe home from the given set of outputs.
	 *
	 * @param result the set of outputs.
	 */
	protected void removeSafeHome(final Set<SafetyIOOutputFunction> result) {
		result.remove(SafetyIOOutputFunction.SAFE_HOME);
	}


	@Override
	public IOPair getEmergencyStopInputs() {
		return inputs[SafetyIOInputFunction.EMERGENCY_STOP.ordinal()];
	}

	@Override
	public IOPair getReducedModeInputs() {
		return inputs[SafetyIOInputFunction.REDUCED_MODE.ordinal()];
	}

	@Override
	public IOPair getSafeguardStopResetInputs() {
		return inputs[SafetyIOInputFunction.SAFEGUARD_STOP_RESET.ordinal()];
	}

	@Override
	public IOPair getThreePositionEnablingInputs() {
		return inputs[SafetyIOInputFunction.THREE_POSITION_ENABLING_INPUT.ordinal()];
	}

	@Override
	public IOPair getOperationalModeInputs() {
		return inputs[SafetyIOInputFunction.OPERATIONAL_MODE_INPUT.ordinal()];
	}

	@Override
	public IOPair getAutomaticModeSafeguardStopInputs() {
		return inputs[SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP.ordinal()];
	}

	@Override
	public IOPair getAutomaticModeSafeguardStopResetInputs() {

		return inputs[SafetyIOInputFunction.AUTOMATIC_MODE_SAFEGUARD_STOP_RESET.ordinal()];
	}

	@Override
	public IOPair getFreedriveOnRobotInputs() {
		return inputs[SafetyIOInputFunction.FREEDRIVE_ON_ROBOT_INPUT.ordinal()];
	}

	@Override
	public IOPair getSystemEmergencyStopOutputs() {
		return outputs[SafetyIOOutputFunction.SYSTEM_EMERGENCY_STOP.ordinal()];
	}

	@Override
	public IOPair getNotReducedModeOutputs() {
		return outputs[SafetyIOOutputFunction.NOT_REDUCED_MODE.ordinal()];
	}

	@Override
	public IOPair getReducedModeOutputs() {
		return outputs[SafetyIOOutputFunction.REDUCED_MODE.ordinal()];
	}

	@Override
	public IOPair getRobotNotStoppingOutputs() {
		return outputs[SafetyIOOutputFunction.ROBOT_NOT_STOPPING.ordinal()];
	}

	@Override
	public IOPair getRobotMovingOutputs() {
		return outputs[SafetyIOOutputFunction.ROBOT_MOVING.ordinal()];
	}

	@Override
	public IOPair getSafeHomeOutputs() {
		return outputs[SafetyIOOutputFunction.SAFE_HOME.ordinal()];
	}

	/**
	 * The index returned by the scan is mapped back to its function; a scan with no match yields
	 * ordinal 0.
	 */
	private SafetyIOInputFunction removeInput(final IOPair toRemove) {
		final int originalFunction = internalRemovePair(inputs, toRemove);
		return SafetyIOInputFunction.values()[originalFunction];
	}
	@Override
	public boolean isInputAssigned(final int pin) {
		return internalIsAssigned(inputs, pin);
	}

	@Override
	public boolean isOutputAssigned(final int pin) {
		return internalIsAssigned(outputs, pin);
	}
	private SafetyIOOutputFunction removeOutput(final IOPair toRemove) {
		final int originalFunction = internalRemovePair(outputs, toRemove);
		return SafetyIOOutputFunction.values()[originalFunction];
	}

	/**
	 * Scans slots in ordinal order and clears only the first one containing the first pin of
	 * toRemove, returning its index. For example, removing Pair [2, 3] from slots holding Pair
	 * [255, 255] and Pair [2, 5] clears the second slot and returns 1. If nothing matches, it
	 * returns 0 and changes nothing.
	 */
	private int internalRemovePair(final IOPair[] pairs, final IOPair toRemove) {
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].hasPin(toRemove.getA())) {
				pairs[i] = IOPair.UNASSIGNED;
				return i;
			}
		}
		return 0;
	}
	/**
	 * True if any slot uses the pin as either member; asking for pin 255 gives true whenever any
	 * slot is unassigned.
	 */
	private boolean internalIsAssigned(final IOPair[] pairs, final int pin) {
		for (IOPair pair : pairs) {
			if (pair.hasPin(pin)) {
				return true;
			}
		}
		return false;
	}
	public boolean isReducedModeDefined() {
		return !getReducedModeInputs().isUnassigned();
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Passes the event to every listener registered through addPropertyChangeListener.
	 */
	public void fireEvent(final PropertyChangeEvent evt) {
		changeSupport.firePropertyChange(evt);
	}
	@Override
	public int hashCode() {
		return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
	}


	@Override
	public boolean equals(final Object obj) {
		return new EqualsBuilder(0.00001).isEquals(this, obj);
	}
	/**
	 * Compares this configuration to another using {@link #equals(Object)}.
	 * @param other the object to be compared to.
	 * @return true if this configuration equals to other.
	 */
	public boolean completelyEquals(final Object other) {
		return equals(other);
	}
	/**
	 * Represents a pair of pins.
	 */
	public static class IOPair {
		/**
		 * The IO pin is unassigned for the specified action.
		 */
		public static final IOPair UNASSIGNED = new IOPair(255, 255);

		/**
		 * Pin numbers; 255 in both marks the unassigned pair, since isUnassigned compares against
		 * UNASSIGNED.
		 */
		private final int a;
		private final int b;

		/**
		 *
		 * @param a
		 *            a pin number.
		 * @param b
		 *            another pin number.
		 */
		public IOPair(final int a, final int b) {
			this.a = a;
			this.b = b;
		}
		public IOPair(final IOPair pairToClone) {
			this.a = pairToClone.getA();
			this.b = pairToClone.getB();
		}
		/**
		 * Checks if this IO pair contains a specific pin.
		 *
		 * @param pin
		 *            a number of a pin.
		 * @return true if a = pin or b = pin.
		 */
		public boolean hasPin(final int pin) {
			if (this.a == pin || this.b == pin) {
				return true;
			}
			return false;
		}

		public int getA() {
			return this.a;
		}

		public int getB() {
			return this.b;
		}

		@Override
		public String toString() {
			return "Pair [" + this.a + ", " + this.b + "]";
		}

		@Override
		public int hashCode() {
			// Integer division after weighting: the unassigned pair gives (765 + 1785) / 11 = 231,
			// and Pair [0, 1] gives 7 / 11 = 0. Pairs that are equal hash alike, since both
			// methods use only a and b.
			return (this.a * 3 + (this.b * 7)) / 11;
		}

		@Override
		public boolean equals(final Object obj) {
			// Requires an exact class match, so an instance of a subclass never equals an IOPair.
			if (obj == null || !EqualsUtil.equals(obj.getClass(), IOPair.class)) {
				return false;
			}
			final IOPair other = (IOPair) obj;
			if (this.a == other.a && this.b == other.b) {
				return true;
			}
			return false;
		}

		/**
		 * @return true if this pair is unassigned.
		 */
		public boolean isUnassigned() {
			// Compares values rather than identity, so a new IOPair(255, 255) also counts as
			// unassigned.
			if (getA() == UNASSIGNED.getA() && getB() == UNASSIGNED.getB()) {
				return true;
			}
			return false;
		}
		public boolean isAssigned() {
			if (isUnassigned()) {
				return false;
			}
			return true;
		}
	}


}
