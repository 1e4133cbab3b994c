package com.actions.owlplayer.support;

/**
 * Default cancel signal, always returns false. 
 */
class NoCancel implements CancelSignal {
	
	@Override
	public boolean isCancelled() {
		// Stateless, so the single JobExecutor.NO_CANCEL instance can serve every caller.
		return false;
	}
}
