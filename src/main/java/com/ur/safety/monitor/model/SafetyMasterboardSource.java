/*
 * Turns the Masterboard stream into a stream of SafetyMasterboard values that keep only each
 * masterboard's timestamp and master safety state. Each value is pushed into the inherited
 * broadcaster, which get() hands out. The subscription is made in the constructor, so values flow
 * as soon as the singleton is created.
 */
package com.ur.safety.monitor.model;

import com.ur.lang.react.Consumer;
import com.ur.lang.react.Function;
import com.ur.lang.react.Recipe;
import com.ur.monitor.ModelSource;
import com.ur.monitor.Source;
import com.ur.monitor.model.Masterboard;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Inject this source to access the subset of {@link Masterboard} values that are safety-related.
 */
@Singleton
@Source(SafetyMasterboard.class)
public class SafetyMasterboardSource extends ModelSource<SafetyMasterboard> {

	@Inject
	private SafetyMasterboardSource(
			@Source(Masterboard.class) Recipe<Masterboard> masterBoardRecipe) {
		// The subscription is not stored, so it lasts as long as the upstream recipe keeps it.
		masterBoardRecipe
				.map(new Function<Masterboard, SafetyMasterboard>() {
					@Override
					public SafetyMasterboard call(Masterboard o) {
						return new SafetyMasterboard(o.getTimestamp(), o.getMasterSafetyState());
					}
				})
				.subscribe(new Consumer<SafetyMasterboard>() {
					@Override
					public void accept(SafetyMasterboard o) {
						broadcaster.next(o);
					}
				});
	}

	/**
	 * Callers subscribe to the broadcaster itself, receiving values pushed by the mapping above.
	 */
	public Recipe<SafetyMasterboard> get() {
		return broadcaster;
	}
}
