window.LeomaEnvironment = {/**/};
