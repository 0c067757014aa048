package com.belrofen.util;

/**
 * Picks one of its outcomes at random, each with the chance of its weight over the sum of the
 * weights. For example, {true, false} with {1, 7} gives true one time in eight.
 */
public class Probability<T>
{
	private final T[] outcomes;
	private final double[] weights;
	private final double totalWeight;

	public Probability(T[] outcomes, double[] weights)
	{
		this.outcomes = outcomes;
		this.weights = weights;
		double total = 0;
		for (double weight : weights)
		{
			total += weight;
		}
		this.totalWeight = total;
	}

	public T roll()
	{
		double pick = Math.random() * totalWeight;
		for (int i = 0; i < outcomes.length - 1; i++)
		{
			if (pick < weights[i])
			{
				return outcomes[i];
			}
			pick -= weights[i];
		}
		return outcomes[outcomes.length - 1];
	}
}
