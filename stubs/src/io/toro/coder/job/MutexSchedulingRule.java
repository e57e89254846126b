// Stand-in for the host IDE's scheduling rule that serialises the jobs of one owner.
package io.toro.coder.job;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class MutexSchedulingRule implements ISchedulingRule {
	private final Object owner;

	public MutexSchedulingRule(Object owner) {
		this.owner = owner;
	}

	@Override
	public boolean contains(ISchedulingRule rule) {
		return isConflicting(rule);
	}

	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		return rule == this || rule instanceof MutexSchedulingRule && ((MutexSchedulingRule) rule).owner == owner;
	}
}
