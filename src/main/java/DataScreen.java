public final class DataScreen extends Actor {

	// pointer to the auxiliary data values
	public short[] samples;
	
	public final void load( DataReader reader ) {
		super.load( reader );
		// The SAMPLES block holds the second set of samples used for interpolation.
		samples = SampleInterpolator.asShortArray( reader.getData( DataReader.SAMPLES, false, false ) );
	}

	/**
	 * Does nothing when the actor has no owner.
	 */
	public final void onValueChanged( int time, int elapsed ) {
		if ( this.owner == null )
			return;

		SampleInterpolator.interpolate( time, this.values, samples );
		this.tick();
	}
}
