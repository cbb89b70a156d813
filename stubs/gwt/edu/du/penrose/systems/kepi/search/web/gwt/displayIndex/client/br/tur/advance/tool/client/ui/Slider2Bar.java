package edu.du.penrose.systems.kepi.search.web.gwt.displayIndex.client.br.tur.advance.tool.client.ui;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ListBox;

import java.util.ArrayList;

/**
 * Stand-in for the vendored two-pointer slider widget, which no registry serves. It offers the
 * same calls as the slider, showing the two pointers as two drop-down lists of the labelled steps
 * from min to max; the second value never falls below the first.
 */
public class Slider2Bar extends Composite {

	/** Gives the label shown for a step's value. */
	public interface LabelFormatter {
		String formatLabel(Slider2Bar slider, double value);
	}

	private final double minValue;
	private final double maxValue;
	private double stepSize;
	private double current1Value;
	private double current2Value;
	private boolean notifyOnMouseUp = true;
	private boolean notifyOnMouseMove = false;
	private LabelFormatter labelFormatter = null;
	private final ArrayList<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
	private final ListBox firstList = new ListBox();
	private final ListBox secondList = new ListBox();

	public Slider2Bar(double minValue, double maxValue, double stepSize, boolean twoSliders) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.stepSize = stepSize;
		this.current1Value = minValue;
		this.current2Value = maxValue;
		HorizontalPanel panel = new HorizontalPanel();
		panel.add(firstList);
		panel.add(secondList);
		secondList.setVisible(twoSliders);
		firstList.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				setCurrent1Value(Double.parseDouble(firstList.getSelectedValue()), notifyOnMouseUp || notifyOnMouseMove);
			}
		});
		secondList.addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				setCurrent2Value(Double.parseDouble(secondList.getSelectedValue()), notifyOnMouseUp || notifyOnMouseMove);
			}
		});
		initWidget(panel);
		drawSteps();
	}

	/** Refills both lists with one entry per step, labelled by the formatter. */
	private void drawSteps() {
		firstList.clear();
		secondList.clear();
		for (double value = minValue; value <= maxValue; value += stepSize) {
			String label = (labelFormatter == null) ? String.valueOf(value) : labelFormatter.formatLabel(this, value);
			firstList.addItem(label, String.valueOf(value));
			secondList.addItem(label, String.valueOf(value));
		}
		showValues();
	}

	private void showValues() {
		firstList.setSelectedIndex((int) ((current1Value - minValue) / stepSize));
		secondList.setSelectedIndex((int) ((current2Value - minValue) / stepSize));
	}

	private void fireChange(boolean fireEvent) {
		showValues();
		if (fireEvent) {
			for (ChangeListener listener : changeListeners) {
				listener.onChange(this);
			}
		}
	}

	public void setCurrent1Value(double value, boolean fireEvent) {
		current1Value = value;
		if (current2Value < value) {
			current2Value = value;
		}
		fireChange(fireEvent);
	}

	public void setCurrent2Value(double value, boolean fireEvent) {
		current2Value = value;
		if (current1Value > value) {
			current1Value = value;
		}
		fireChange(fireEvent);
	}

	public double getCurrent1Value() {
		return current1Value;
	}

	public double getCurrent2Value() {
		return current2Value;
	}

	public void setStepSize(double stepSize) {
		this.stepSize = stepSize;
		drawSteps();
	}

	/** Drop-down lists have no tick marks; every step is listed. */
	public void setNumTicks(int numTicks) {
	}

	/** Drop-down lists label every step. */
	public void setNumLabels(int numLabels) {
	}

	public void setLabelFormatter(LabelFormatter labelFormatter) {
		this.labelFormatter = labelFormatter;
		drawSteps();
	}

	public void setNotifyOnMouseUp(boolean notifyOnMouseUp) {
		this.notifyOnMouseUp = notifyOnMouseUp;
	}

	public void setNotifyOnMouseMove(boolean notifyOnMouseMove) {
		this.notifyOnMouseMove = notifyOnMouseMove;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}
}
