package gov.calridor.fasp.wf.step;

/**
 * Steps of the workflow definitions.
 */
public interface IStepDescBPO {

	/**
	 * @return the step, null when there is none with this id
	 */
	public StepDescDTO find(int stepdescid);
}
