/* RSM optimizer macros. rsTool -action sas -macros adds this file after rsm.sas unless -noopt is
   given. It may be stored encoded ({sas001}..., com.ralnoro.rsm.rmi.OptEncoder). */

/* A note in the log when the optimizer debug flag (OptimizerDebug) is true. */
%macro rsm_opt_debug(msg);
  %if %upcase(&OptimizerDebug)=TRUE %then %put NOTE: &msg;
%mend;
