/*
 * Looks up a workflow step definition by id, passing each call to the StepDescBO given through the
 * setter.
 */
package gov.calridor.fasp.wf.step;

/**
 * Steps of the workflow definitions.
 */
public class StepDescBPO implements IStepDescBPO {

	private StepDescBO stepDescBO;

	/**
	 * Returns null when no step has this id, as StepDescBO.find does.
	 */
	public StepDescDTO find(int stepdescid) {
		return stepDescBO.find(stepdescid);
	}

	public StepDescBO getStepDescBO() {
		return stepDescBO;
	}

	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}
}
