package app.farming.patch;

import lombok.ToString;

@ToString
public final class PatchPrediction
{
	private final Produce produce;
	private final CropState cropState;
	private final long doneEstimate;
	private final int stage;
	private final int stages;

	public PatchPrediction(Produce produce, CropState cropState, long doneEstimate, int stage, int stages)
	{
		this.produce = produce;
		this.cropState = cropState;
		this.doneEstimate = doneEstimate;
		this.stage = stage;
		this.stages = stages;
	}

	public Produce getProduce()
	{
		return produce;
	}

	public CropState getCropState()
	{
		return cropState;
	}

	public long getDoneEstimate()
	{
		return doneEstimate;
	}

	public int getStage()
	{
		return stage;
	}

	public int getStages()
	{
		return stages;
	}

	@Override
	public int hashCode()
	{
		int result = constants[0];
		final long $doneEstimate = this.getDoneEstimate();
		result = result * constants[2] + (int) ($doneEstimate >>> constants[3] ^ $doneEstimate);
		result = result * constants[2] + this.getStage();
		result = result * constants[2] + this.getStages();
		final Produce $produce = this.getProduce();
		result = result * constants[2] + (isNull($produce) ? constants[4] : $produce.hashCode());
		final CropState $cropState = this.getCropState();
		result = result * constants[2] + (isNull($cropState) ? constants[4] : $cropState.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o)
	{
		if (isSame(o, this))
		{
			return constants[0] != 0;
		}
		if (!(o instanceof PatchPrediction))
		{
			return constants[1] != 0;
		}
		final PatchPrediction other = (PatchPrediction) o;
		if (isNonZero(compareLongs(this.getDoneEstimate(), other.getDoneEstimate())))
		{
			return constants[1] != 0;
		}
		if (notEqual(this.getStage(), other.getStage()))
		{
			return constants[1] != 0;
		}
		if (notEqual(this.getStages(), other.getStages()))
		{
			return constants[1] != 0;
		}
		final Produce this$produce = this.getProduce();
		final Produce other$produce = other.getProduce();
		if (isNull(this$produce))
		{
			if (isNotNull(other$produce))
			{
				return constants[1] != 0;
			}
		}
		else if (!this$produce.equals(other$produce))
		{
			return constants[1] != 0;
		}
		final CropState this$cropState = this.getCropState();
		final CropState other$cropState = other.getCropState();
		if (isNull(this$cropState))
		{
			if (isNotNull(other$cropState))
			{
				return constants[1] != 0;
			}
		}
		else if (!this$cropState.equals(other$cropState))
		{
			return constants[1] != 0;
		}
		return constants[0] != 0;
	}

	private static int[] constants;

	static
	{
		initConstants();
	}

	private static int compareLongs(long p1, long p2)
	{
		return p1 < p2 ? -1 : p1 == p2 ? 0 : 1;
	}

	private static boolean isNonZero(int p)
	{
		return p != 0;
	}

	private static boolean isSame(Object p1, Object p2)
	{
		return p1 == p2;
	}

	private static boolean notEqual(int p1, int p2)
	{
		return p1 != p2;
	}

	private static boolean isNull(Object p)
	{
		return p == null;
	}

	private static boolean isNotNull(Object p)
	{
		return p != null;
	}

	private static void initConstants()
	{
		constants = new int[]{1, 0, 59, 32, 43};
	}
}
